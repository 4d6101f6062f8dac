package com.welraria.bjfy.customer.net.bean

/**
 * Trip type of a class for one month: limitCount tickets, fUseVoucher "1" allows coupons.
 */
data class TripTypeBean(
    val month: Int? = null,
    val limitCount: Int? = null,
    val fUseVoucher: String? = null,
    val routeType: String? = null
)
