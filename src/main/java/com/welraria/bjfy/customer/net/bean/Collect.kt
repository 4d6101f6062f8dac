package com.welraria.bjfy.customer.net.bean

/**
 * A collected bus line (home "收藏线路" list). isUp "1" shows the up arrow.
 */
data class Collect(
    val routeName: String? = null,
    val routeNo: String? = null,
    val direction: String? = null,
    val getOnStationName: String? = null,
    val getOnStationNo: String? = null,
    val endRouteName: String? = null,
    val stationSort: Int? = null,
    val isUp: String? = null
)
