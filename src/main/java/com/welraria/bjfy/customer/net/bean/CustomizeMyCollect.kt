package com.welraria.bjfy.customer.net.bean

/**
 * A custom-bus class the user has collected. price is in fen; isShutDown "00" means running.
 */
data class CustomizeMyCollect(
    val routeNo: String? = null,
    val classNo: String? = null,
    val startStationName: String? = null,
    val endStationName: String? = null,
    val classStartTime: String? = null,
    val classArriveTime: String? = null,
    val discountLabel: String? = null,
    val isShutDown: String? = null,
    val price: String? = null
)
