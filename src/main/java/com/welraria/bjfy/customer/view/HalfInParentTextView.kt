/*
 * A text view that caps its own width at requestWidth. After each draw, if it is wider than that
 * value, it rewrites its layout params to shrink to the cap and keeps its current height.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ScreenUtils
import com.zd.corelibrary.ext.DimenUtils

class HalfInParentTextView : AppCompatTextView {

    /**
     * Setting it schedules a redraw so that onDraw can apply the new cap, and 0 turns the cap off.
     */
    var requestWidth = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        // The default is half of ScreenUtils.getScreenWidth() minus 40dp. For example, with 1080 at 3x density: (1080 -
        // 120) / 2 = 480.
        requestWidth = (ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(context,
            40F)) / 2F
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (requestWidth == 0F) {
            return
        }
        // For example, a width of 600 with a cap of 480 sets params.width to 480. Assigning
        // layoutParams triggers a new layout, after which width equals the cap and nothing changes
        // again. A narrower view is never widened.
        if (width > requestWidth) {
            val params: ViewGroup.LayoutParams = layoutParams
            params.width = requestWidth.toInt()
            params.height = height
            layoutParams = params
        }
    }
}
