package com.welraria.bjfy.customer.net.bean

/** A custom-bus class in the search and hot lists. price is in fen. */
data class QueryLineBean(
    val classNo: String? = null,
    val startStationName: String? = null,
    val endStationName: String? = null,
    val classStartTime: String? = null,
    val classArriveTime: String? = null,
    val discountLabel: String? = null,
    val price: String? = null
)
