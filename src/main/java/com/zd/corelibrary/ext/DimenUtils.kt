/*
 * Converts dp to whole pixels.
 */
package com.zd.corelibrary.ext

import android.content.Context

/** dp to pixels on the given context's display. */
object DimenUtils {
    /**
     * Rounds by adding 0.5 before truncating: 5 dp at density 1.5 is 7.5, giving 8.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)
}

fun dpToPx(context: Context, dp: Float): Int = DimenUtils.dpToPx(context, dp)
