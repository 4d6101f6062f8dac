package com.welraria.bjfy.customer.net.bean

/** Signed query parameters appended to the digital-wallet start URI. */
data class SignParamBean(
    val hrefParam: String? = null
)
