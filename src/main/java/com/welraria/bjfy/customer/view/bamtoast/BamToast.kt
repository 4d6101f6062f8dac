/*
 * Shows a short toast centred on screen, built on the application context so no activity is held.
 */
package com.welraria.bjfy.customer.view.bamtoast

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/** A short toast in the middle of the screen. */
object BamToast {
    fun show(text: String, context: Context) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }
}
