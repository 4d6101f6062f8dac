package com.welraria.bjfy.customer.net.bean

/**
 * A short order entry: a withdrawal record of AccountActivity (amount and fee in fen; orderStatus
 * "14" pending, which can be cancelled).
 */
data class SimpleOrderInfoBean(
    val orderId: String? = null,
    val orderStatus: String? = null,
    val withdrawAmount: Int? = null,
    val withdrawFee: Int? = null,
    val withdrawChannel: String? = null,
    val createTime: String? = null
)
