package com.welraria.bjfy.customer.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/** The app's dialogs. */
object DialogFactory {
    /** A spinner over the screen while a request runs; Back does not close it. */
    fun createLoadingDialog(context: Context): Dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
