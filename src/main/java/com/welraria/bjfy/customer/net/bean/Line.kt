package com.welraria.bjfy.customer.net.bean

/**
 * A bus line with its stations (LineActivity, LineView, LineMapController). The current* fields
 * are changed locally when the user picks another station. Coordinates are GPS.
 */
data class Line(
    val routeNo: String? = null,
    val direction: String? = null,
    val routeName: String? = null,
    val startRouteName: String? = null,
    val endRouteName: String? = null,
    val minPrice: String? = null,
    val maxPrice: String? = null,
    val firstTime: String? = null,
    val lastTime: String? = null,
    var currentStationNo: String? = null,
    var currentStation: String? = null,
    var currentStationSort: Int = 0,
    val nearStationName: String? = null,
    val nearStationNo: String? = null,
    val nearStationSort: Int = 0,
    val stationInfo: ArrayList<Station>? = null,
    val pointPosition: List<Point>? = null
) {
    /**
     * isCollect "1" means collected; noticeStatus 1 means the arrival reminder is on. isSelect is
     * local only (LineView colours the track before the current station).
     */
    data class Station(
        val stationNo: String? = null,
        val stationName: String? = null,
        val stationSort: Int = 0,
        var isCollect: String? = null,
        var noticeStatus: Int = 0,
        val stationlatitude: Double = 0.0,
        val stationlongitude: Double = 0.0,
        var isSelect: Boolean = false
    )

    /** A point of the line's polyline (GPS). */
    data class Point(
        val pointLatitude: Double = 0.0,
        val pointLongitude: Double = 0.0
    )
}
