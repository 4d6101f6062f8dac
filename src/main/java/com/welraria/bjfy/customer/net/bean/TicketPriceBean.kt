package com.welraria.bjfy.customer.net.bean

/**
 * Ticket price for a boarding/alighting pair, in fen. discount is e.g. "80" (8 折), "100" none.
 */
data class TicketPriceBean(
    val price: String? = null,
    val originalPrice: String? = null,
    val discount: String? = null
)
