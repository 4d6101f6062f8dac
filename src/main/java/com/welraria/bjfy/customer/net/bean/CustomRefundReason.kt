package com.welraria.bjfy.customer.net.bean

/**
 * A refund reason from the dictionary: dictValue is sent as the refund category and dictLabel as
 * the reason text.
 */
data class CustomRefundReason(
    val dictValue: String? = null,
    val dictLabel: String? = null
)
