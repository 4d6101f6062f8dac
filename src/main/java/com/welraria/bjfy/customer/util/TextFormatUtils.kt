/*
 * Formats nullable values for display, putting "--" in place of missing or unparseable input.
 */
package com.welraria.bjfy.customer.util

import com.blankj.utilcode.util.NumberUtils

object TextFormatUtils {
    fun orDefault(value: CharSequence?, default: CharSequence = "--"): CharSequence = if (value.isNullOrEmpty()) default else value

    /**
     * Divides by 100 and keeps two decimals, so 1234 becomes "12.34". A non-numeric String throws
     * and yields "--", and unsupported types count as 0.0.
     */
    fun formatAmount(rawTotal: Any?): String {
        if (rawTotal == null) return "--"
        return try {
            val total = when (rawTotal) {
                is String -> rawTotal.toDouble()
                is Int -> rawTotal.toDouble()
                is Double -> rawTotal
                is Float -> rawTotal.toDouble()
                is Number -> rawTotal.toDouble()
                else -> 0.0
            }
            "${NumberUtils.format(total / 100.0, 2)}"
        } catch (e: Exception) {
            "--"
        }
    }

    fun formatLabel(label: String?, secondaryText: String?): String {
        return when {
            label.isNullOrEmpty() && secondaryText.isNullOrEmpty() -> "--"
            else -> {
                val secondary = secondaryText ?: ""
                // Up to four characters go inside ASCII parentheses. Longer text keeps its last
                // four inside full-width ones, so "Card" with "6222001234" becomes "Card（1234）".
                if (secondary.length <= 4) {
                    "${label.orEmpty()}($secondary)"
                } else {
                    "${label.orEmpty()}\uff08${secondary.takeLast(4)}\uff09"
                }
            }
        }
    }
}
