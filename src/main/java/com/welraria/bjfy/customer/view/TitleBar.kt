/*
 * Builds a title bar in code: a 48dp back button at the start, vertically centred, and a title,
 * the bar at least 48dp tall.
 */
package com.welraria.bjfy.customer.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zd.corelibrary.ext.DimenUtils

/** A screen's title bar: a back arrow that closes the screen and a centred title. */
class TitleBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val titleView = TextView(context).apply {
        textSize = 18f
        setTextColor(Color.parseColor("#D9000000"))
    }

    init {
        val size = DimenUtils.dpToPx(context, 48f)
        addView(ImageView(context).apply {
            setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            scaleType = ImageView.ScaleType.CENTER
            contentDescription = context.getString(com.zd.traveller.baiyin.R.string.back)
            // The back tap only acts when the view's context is an Activity; under any other
            // context it does nothing.
            setOnClickListener { (context as? Activity)?.onBackPressed() }
        }, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        // Centred on the whole bar, not the space beside the button, so a long title can run under
        // the button.
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        minimumHeight = size
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }
}
