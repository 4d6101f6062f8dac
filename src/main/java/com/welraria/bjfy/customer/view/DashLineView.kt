/*
 * Draws one horizontal dashed line across the view's full width at its vertical middle. It uses a
 * 3px anti-aliased stroke in the EBEBEB color, with 15px dashes and 5px gaps.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.zd.traveller.baiyin.R

class DashLineView : View {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path: Path

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.color = resources.getColor(R.color.EBEBEB)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        paint.pathEffect = DashPathEffect(floatArrayOf(15f, 5f), 0f)
        path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        // Integer division comes first, so a height of 7 puts the line at y = 3.0. The path is
        // rebuilt on each draw so that size changes are picked up.
        val y = (height / 2).toFloat()
        path.reset()
        path.moveTo(0f, y)
        path.lineTo(width.toFloat(), y)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        canvas.drawPath(path, paint)
    }
}
