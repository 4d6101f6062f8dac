package com.welraria.bjfy.customer.net.bean

/**
 * A line passing a platform (StationActivity). collectTag "1" means collected; it is flipped
 * locally after a successful collect request.
 */
data class StationLineBean(
    val routeNo: String? = null,
    val direction: String? = null,
    val stationSort: Int = 0,
    val routeName: String? = null,
    val endRouteName: String? = null,
    var collectTag: String? = null
)
