/*
 * Shows a short toast centred on screen. It is built on the application context rather than the
 * one passed in, and a null context shows nothing.
 */
package com.baidu.idl.face.example.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    /** A short toast in the middle of the screen. */
    public static void showCustomToast(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
