package com.welraria.bjfy.customer.net.bean.nfc

/**
 * One card command: its index, the card's response and the APDU (hex). Sent to the server and
 * received back in TopUPBean.capduList.
 */
data class WriteCardBean(
    val index: Int = 0,
    val response: String = "",
    val apdu: String = ""
)
