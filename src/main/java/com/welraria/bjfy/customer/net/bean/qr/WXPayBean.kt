package com.welraria.bjfy.customer.net.bean.qr

/** The WeChat pay parameters, parsed by Gson from the pay order string. */
data class WXPayBean(
    val partnerid: String = "",
    val prepayid: String = "",
    val noncestr: String = "",
    val timestamp: String = "",
    val sign: String = ""
)
