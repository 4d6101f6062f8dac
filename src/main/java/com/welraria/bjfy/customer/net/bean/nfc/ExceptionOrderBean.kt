package com.welraria.bjfy.customer.net.bean.nfc

/**
 * An NFC top-up order that did not finish writing the card. amount is in fen and parsed with
 * toInt(). cardNo is overwritten locally with the card just read.
 */
data class ExceptionOrderBean(
    val orderId: String = "",
    var cardNo: String = "",
    val amount: String = "",
    val handleFlag: Int = 0,
    val payChannel: String? = null,
    val orderTime: String? = null
)
