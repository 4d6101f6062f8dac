package com.welraria.bjfy.customer.net.bean

/**
 * The online ride QR code: its content and how many seconds it stays valid.
 */
data class SelfOnlineQrCodeBean(
    val onlineQrData: String = "",
    val indate: Int = 0
)
