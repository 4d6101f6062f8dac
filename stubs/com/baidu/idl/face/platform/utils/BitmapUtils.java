/* Stand-in for the Baidu face SDK's bitmap helpers (the SDK is not served). */
package com.baidu.idl.face.platform.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /** The SDK image as a Bitmap. */
    public static Bitmap getInstaceBmp(BDFaceImageInstance image) {
        return Bitmap.createBitmap(image.pixels, image.width, image.height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree % 360 == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes [bitmap] to [file] as JPEG. */
    public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
