package com.welraria.bjfy.customer.net.bean.qr

/**
 * A custom-bus ride code: the ticket's order, line, ride date and time, seat and the code's content.
 */
data class CustomQrBean(
    val orderId: String? = null,
    val lineName: String? = null,
    val rideDate: String? = null,
    val rideTime: String? = null,
    val seatNo: String? = null,
    val qrCode: String? = null
)
