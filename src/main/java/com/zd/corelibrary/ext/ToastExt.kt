/*
 * Shows short toasts; every alias, object or extension, ends in ToastExt.showToast.
 */
package com.zd.corelibrary.ext

import android.content.Context
import android.widget.Toast

/** Short toasts. */
object ToastExt {
    @JvmStatic
    fun showToast(context: Context, message: CharSequence?) {
        // The application context is used when there is one, so the toast holds no activity; a
        // null message shows an empty toast.
        Toast.makeText(context.applicationContext ?: context, message ?: "", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context, message: CharSequence?) = showToast(context, message)

    @JvmStatic
    fun toast(context: Context, message: CharSequence?) = showToast(context, message)

    @JvmStatic
    fun sToastInfo(context: Context, message: CharSequence?) = showToast(context, message)
}

fun Context.toast(message: CharSequence?) = ToastExt.showToast(this, message)

fun Context.showToast(message: CharSequence?) = ToastExt.showToast(this, message)

fun Context.toastShort(message: CharSequence?) = ToastExt.showToast(this, message)
