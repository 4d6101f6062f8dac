package com.welraria.bjfy.customer.net.bean

/**
 * A custom-bus class the user has bought. price is in fen; isShutDown "00" means running.
 */
data class CustomizeMyBought(
    val classNo: String? = null,
    val startStationName: String? = null,
    val endStationName: String? = null,
    val classStartTime: String? = null,
    val classArriveTime: String? = null,
    val discountLabel: String? = null,
    val isShutDown: String? = null,
    val lineSubType: String? = null,
    val price: String? = null
)
