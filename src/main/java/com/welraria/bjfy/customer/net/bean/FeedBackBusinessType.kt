package com.welraria.bjfy.customer.net.bean

/**
 * A feedback business type: the label shown and the value sent as businessType.
 */
data class FeedBackBusinessType(
    val dictLabel: String? = null,
    val dictValue: String? = null
)
