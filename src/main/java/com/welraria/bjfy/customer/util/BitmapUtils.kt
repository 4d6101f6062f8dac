/*
 * Decodes the image file at a path into a bitmap with BitmapFactory's default options.
 */
package com.welraria.bjfy.customer.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {
    fun decodeBitmap(path: String): Bitmap = BitmapFactory.decodeFile(path)
}
