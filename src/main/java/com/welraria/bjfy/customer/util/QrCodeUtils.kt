package com.welraria.bjfy.customer.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/** QR codes drawn as bitmaps (ZXing's encoder). */
object QrCodeUtils {
    /** [content] as a [size]×[size] QR code in [color] on white with a quiet zone of [margin] modules; null when it cannot be encoded. */
    @Suppress("UNUSED_PARAMETER")
    fun createQrBitmap(context: Context, content: String, size: Int, margin: Int, color: Int): Bitmap? {
        if (content.isEmpty() || size <= 0) return null
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to margin
        )
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        } catch (e: WriterException) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) color else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
