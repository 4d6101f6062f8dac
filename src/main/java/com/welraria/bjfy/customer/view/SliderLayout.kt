package com.welraria.bjfy.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A bottom panel that the user drags between three heights: compressed, hovering (the start) and
 * expanded (its full height). [realHeight] is the part shown. A bound RecyclerView scrolls its own
 * list while the panel is expanded and the list is not at its top.
 */
class SliderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    private val density = resources.displayMetrics.density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    var compressHeight = 120 * density
    var hoverHeight = 320 * density
    var state = STATE_HOVER
        private set

    /** Height of the panel shown above the bottom edge. */
    val realHeight: Float get() = height - translationY

    /** (shown height, drag step) on every move. */
    var onScrollChangedListener: ((Float, Float) -> Unit)? = null

    /** The new state (STATE_COMPRESS, STATE_HOVER, STATE_EXPAND) when the panel settles. */
    var onStateChangedListener: ((Int) -> Unit)? = null

    var bindRecyclerView: RecyclerView? = null

    private var downY = 0f
    private var lastY = 0f
    private var dragging = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        translationY = (h - heightOf(state)).coerceAtLeast(0f)
    }

    private fun heightOf(state: Int) = when (state) {
        STATE_COMPRESS -> compressHeight
        STATE_HOVER -> hoverHeight
        else -> height.toFloat()
    }.coerceAtMost(height.toFloat())

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY; lastY = ev.rawY; dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - downY
                val listScrolls = state == STATE_EXPAND &&
                        (dy < 0 || bindRecyclerView?.canScrollVertically(-1) == true)
                if (abs(dy) > touchSlop && !listScrolls) dragging = true
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY; lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val step = event.rawY - lastY
                lastY = event.rawY
                translationY = (translationY + step).coerceIn(0f, (height - compressHeight).coerceAtLeast(0f))
                onScrollChangedListener?.invoke(realHeight, step)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                val shown = realHeight
                settle(listOf(STATE_COMPRESS, STATE_HOVER, STATE_EXPAND).minByOrNull { abs(heightOf(it) - shown) }!!)
            }
        }
        return true
    }

    /** Moves the panel to [newState] and reports it. */
    fun settle(newState: Int) {
        state = newState
        translationY = (height - heightOf(newState)).coerceAtLeast(0f)
        onScrollChangedListener?.invoke(realHeight, 0f)
        onStateChangedListener?.invoke(newState)
    }

    companion object {
        const val STATE_COMPRESS = 0
        const val STATE_HOVER = 1
        const val STATE_EXPAND = 2
    }
}
