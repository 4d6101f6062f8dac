package com.welraria.bjfy.customer.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact arithmetic on amounts written as decimal strings (fen or yuan), through BigDecimal; a null or
 * non-numeric value (a null field printed as "null") counts as 0.
 */
object NumberUtils {
    fun add(v1: String?, v2: String?): Double = decimal(v1).add(decimal(v2)).toDouble()

    fun multiply(v1: String?, v2: String?): Double = decimal(v1).multiply(decimal(v2)).toDouble()

    /** v1 / v2 rounded half up to two decimal places, e.g. fen "1234" / "100" = 12.34 yuan. */
    fun divide(v1: String?, v2: String?): Double =
        decimal(v1).divide(decimal(v2), 2, RoundingMode.HALF_UP).toDouble()

    private fun decimal(value: String?): BigDecimal = value?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
}
