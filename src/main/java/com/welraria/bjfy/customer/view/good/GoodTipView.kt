/*
 * Shows a rounded text tip above a view in a PopupWindow and hides it after SHOW_MS; a repeated
 * show dismisses the old tip and restarts the timer.
 */
package com.welraria.bjfy.customer.view.good

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zd.corelibrary.ext.DimenUtils

/** A short-lived tip ("收藏成功") that pops up above a view and closes itself after [SHOW_MS]. */
class GoodTipView(context: Context) {
    private val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 12f
        gravity = Gravity.CENTER
        // Padding of 6 dp, doubled sideways: at density 2 that is 24 px left and right and 12 px
        // top and bottom.
        val pad = DimenUtils.dpToPx(context, 6f)
        setPadding(pad * 2, pad, pad * 2, pad)
    }
    private val popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private val hide = Runnable { popup.dismiss() }

    /** The tip's [text] on a [color] background with corners of [radius] px. */
    fun setTip(text: String, color: Int, radius: Int) {
        textView.text = text
        textView.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius.toFloat()
        }
    }

    /** Shows the tip centred above [anchor]. */
    fun show(anchor: View) {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popup.dismiss()
        // showAsDropDown starts at the anchor's bottom-left; for a 100x40 anchor and a 60x30 tip
        // the offsets are 20 and -70, so the tip sits centred on the anchor's top edge.
        popup.showAsDropDown(anchor, (anchor.width - textView.measuredWidth) / 2, -(anchor.height + textView.measuredHeight))
        textView.removeCallbacks(hide)
        textView.postDelayed(hide, SHOW_MS)
    }

    companion object {
        const val SHOW_MS = 1500L
    }
}
