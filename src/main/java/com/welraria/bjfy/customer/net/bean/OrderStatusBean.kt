package com.welraria.bjfy.customer.net.bean

/**
 * Refund status of an order: status "0" success, "1" failure. refundAmount is in fen.
 */
data class OrderStatusBean(
    val status: String? = null,
    val cardNo: String? = null,
    val refundAmount: String? = null,
    val orderId: String? = null
)
