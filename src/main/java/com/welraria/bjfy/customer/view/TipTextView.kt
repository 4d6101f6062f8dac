/*
 * Draws a bubble behind its text: a rounded body with a triangle on top whose tip is at the top
 * centre, the arrow height added to the top padding so the text stays in the body.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zd.corelibrary.ext.DimenUtils

/** White text in a dark rounded bubble whose arrow points up from its centre (a tip under a "?" icon). */
class TipTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val arrow = DimenUtils.dpToPx(context, 6f).toFloat()
    private val radius = DimenUtils.dpToPx(context, 4f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CC000000") }
    private val path = Path()

    init {
        setTextColor(Color.WHITE)
        val pad = DimenUtils.dpToPx(context, 8f)
        setPadding(pad, pad + arrow.toInt(), pad, pad)
    }

    override fun onDraw(canvas: Canvas) {
        val mid = width / 2f
        // The shared path is cleared and rebuilt on each draw, so it follows the current size.
        path.reset()
        path.addRoundRect(RectF(0f, arrow, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        path.moveTo(mid - arrow, arrow)
        path.lineTo(mid, 0f)
        path.lineTo(mid + arrow, arrow)
        path.close()
        // Filled before super.onDraw so the text lands on top.
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
