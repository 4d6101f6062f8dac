package com.welraria.bjfy.customer.net.bean

/**
 * The next buses for a station (custom-bus class detail).
 */
data class Bus(
    val scheduleInfo: ArrayList<Info>? = null
) {
    /**
     * busStatus "0" running, "1" off hours, "2" waiting for the first departure. distance is in
     * metres.
     */
    data class Info(
        val busStatus: String? = null,
        val intervalTime: String? = null,
        val intervalStation: Int = 0,
        val distance: Double = 0.0
    )
}
