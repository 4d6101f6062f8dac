/*
 * Clips the image to a rounded rectangle by giving the view an outline provider and turning on
 * outline clipping.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.zd.corelibrary.ext.DimenUtils

/** An ImageView clipped to rounded corners (8dp). */
class CornerImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    init {
        val radius = DimenUtils.dpToPx(context, 8f).toFloat()
        outlineProvider = object : ViewOutlineProvider() {
            // Reads width and height at each call rather than in init, where they are still zero.
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
        clipToOutline = true
    }
}
