package com.welraria.bjfy.customer.net.bean

/** A custom-bus trip (ride) in the trip lists. tripStatus goes to StatusFormatter.getTravelStatus. */
data class TripListBean(
    val rideTime: String? = null,
    val classNo: String? = null,
    val getInStationName: String? = null,
    val getOutStationName: String? = null,
    val getInTime: String? = null,
    val getOutTime: String? = null,
    val tripStatus: Int? = null
)
