package com.welraria.bjfy.customer.net.bean

/**
 * Bus positions along a line.
 */
data class BusGps(
    val busGpsArriveInfo: ArrayList<BusArriveInfo>? = null
) {
    /**
     * arriveStatus 1 arriving at / 2 leaving stationNo. Coordinates are GPS.
     */
    data class BusArriveInfo(
        val busNo: String? = null,
        val stationNo: String? = null,
        val arriveStatus: Int = 0,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0
    )
}
