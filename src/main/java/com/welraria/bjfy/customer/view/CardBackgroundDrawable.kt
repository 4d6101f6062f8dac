package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/** White card with rounded corners and a light border, for panels over the map. */
class CardBackgroundDrawable(context: Context) : GradientDrawable() {
    init {
        val density = context.resources.displayMetrics.density
        setColor(Color.WHITE)
        cornerRadius = 8 * density
        setStroke(density.toInt().coerceAtLeast(1), Color.parseColor("#1A000000"))
    }
}
