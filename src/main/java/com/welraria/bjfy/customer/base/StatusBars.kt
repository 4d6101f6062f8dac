/*
 * Edits the window's system UI flags. transparent lays content out under a transparent status bar,
 * and setLightMode switches dark status-bar icons on or off. fitToolbar applies transparent and
 * then moves the toolbar's content down by the status bar's height.
 */
package com.welraria.bjfy.customer.base

import android.graphics.Color
import android.view.View
import android.view.Window

/** Status bar handling shared by BaseActivity and BaseFragment. */
internal object StatusBars {
    fun transparent(window: Window) {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    fun setLightMode(window: Window, lightMode: Boolean) {
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (lightMode) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun fitToolbar(window: Window, toolbar: View) {
        transparent(window)
        val res = toolbar.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // If the platform dimen is absent, no padding is added. Padding adds to the current top,
        // so calling fitToolbar twice on one toolbar pads it twice.
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + height, toolbar.paddingRight, toolbar.paddingBottom)
    }
}
