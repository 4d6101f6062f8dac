package com.welraria.bjfy.customer.net.bean

/**
 * One platform among the same-name platforms (StationActivity). Coordinates are GPS; distance is
 * in metres.
 */
data class StationBean(
    val stationName: String? = null,
    val stationNo: String? = null,
    val stationLatitude: Double = 0.0,
    val stationLongitude: Double = 0.0,
    val distance: Double = 0.0
)
