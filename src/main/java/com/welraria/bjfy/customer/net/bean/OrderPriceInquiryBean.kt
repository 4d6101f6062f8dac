package com.welraria.bjfy.customer.net.bean

/**
 * The refund price inquiry of a custom-bus order for the chosen ride dates, in fen: their original
 * price, discount and coupon deduction, the fee, and the amount given back.
 */
data class OrderPriceInquiryBean(
    val orderAmount: Int? = null,
    val discountAmt: Int? = null,
    val refundCouponAmount: Int? = null,
    val refundServiceFee: Int? = null,
    val realRefundAmount: Int? = null
)
