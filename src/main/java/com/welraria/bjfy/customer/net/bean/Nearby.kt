/*
 * Holds one nearby station as the server sends it: its name and number, coordinates as strings,
 * distance, and the lines that stop there as RouteInfo entries.
 */
package com.welraria.bjfy.customer.net.bean

/**
 * A nearby station with the lines that stop there. Coordinates arrive as strings; distance is in
 * metres and 0 or less means unknown.
 */
data class Nearby(
    val stationName: String? = null,
    val stationNo: String? = null,
    val stationLatitude: String? = null,
    val stationLongitude: String? = null,
    val distance: Double = 0.0,
    val routeInfo: ArrayList<RouteInfo>? = null
) {
    /**
     * One line at the station, with routeName and endRouteName as the server sends them.
     */
    data class RouteInfo(
        val routeName: String? = null,
        val endRouteName: String? = null
    )
}
