package com.welraria.bjfy.customer.net.bean

/**
 * Coupon exchange result: the amount off of the coupon received, in fen.
 */
data class CouponsExchangeBean(
    val amount: Int = 0
)
