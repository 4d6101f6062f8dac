package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/** A FrameLayout that can draw a colour layer over its children (e.g. to dim a stopped line). */
class LayerLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var layer: Int? = null

    /** Draws [color] (ARGB) over the children; null removes the layer. */
    fun setLayer(color: Int?) {
        layer = color
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        layer?.let { canvas.drawColor(it) }
    }
}
