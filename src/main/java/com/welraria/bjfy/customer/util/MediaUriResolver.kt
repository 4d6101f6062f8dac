package com.welraria.bjfy.customer.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.blankj.utilcode.util.LogUtils
import com.welraria.bjfy.customer.base.App

/**
 * Turns a file:// image uri into its content:// uri in the media store, if the image is found there.
 */
object MediaUriResolver {
    fun toMediaUri(uri: Uri): Uri {
        var result = uri
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val path = uri.encodedPath
            if (path != null) {
                // The encoded path is decoded so it can match the DATA column, e.g. a%20b.jpg
                // becomes a b.jpg.
                val decodePath = Uri.decode(path)
                val sb =
                    java.lang.StringBuffer().append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")")
                val contentResolver = App.appContext.contentResolver
                val cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media._ID), sb.toString(), arrayOf(decodePath), null)
                if (cursor != null) {
                    var imageId = 0
                    cursor.moveToFirst()
                    // An empty cursor counts as after-last, so imageId stays 0 and the original
                    // uri is kept. With several matches, the last row's id wins.
                    while (!cursor.isAfterLast) {
                        imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                        cursor.moveToNext()
                    }
                    cursor.close()

                    if (imageId != 0) {
                        result = Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$imageId")
                    }
                }
            }
        }
        LogUtils.d("uri = ${result}")
        return result
    }
}
