/*
 * One shared timestamp serves every caller, so a tap on one button also blocks taps on other
 * buttons for the next second.
 */
package com.welraria.bjfy.customer.util

import android.os.SystemClock

/** Drops repeat taps: one tap is let through per [MIN_INTERVAL] ms, app-wide. */
object DebounceUtils {
    private const val MIN_INTERVAL = 1000L
    /**
     * Starting one interval below zero lets the first tap through even right after boot, because
     * elapsedRealtime is never negative.
     */
    private var lastClickTime = -MIN_INTERVAL

    /** True when the last tap let through was at least [MIN_INTERVAL] ms ago; that tap then counts as the last. */
    fun isNotFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_INTERVAL) return false
        lastClickTime = now
        return true
    }
}
