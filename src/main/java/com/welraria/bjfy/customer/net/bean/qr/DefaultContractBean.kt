package com.welraria.bjfy.customer.net.bean.qr

/** The default pay contract of the ride QR code; payChannelId "04" is the account balance. */
data class DefaultContractBean(
    val payChannelId: String? = null
)
