package com.welraria.bjfy.customer.net.bean

/**
 * A created payment order: payparm is the pay SDK order string (ChargeActivity,
 * AbstractOrderActivity, OrderDetailActivity). payInfo is the same for the custom-bus order that
 * BuyTicketActivity creates. Open because CustomerApi returns it as BaseBean<? extends ChargeBean>.
 */
open class ChargeBean(
    val orderId: String = "",
    val payparm: String = "",
    val payInfo: String? = null
)
