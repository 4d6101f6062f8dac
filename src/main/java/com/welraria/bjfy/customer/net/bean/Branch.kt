package com.welraria.bjfy.customer.net.bean

/**
 * A service branch (BranchActivity list). Coordinates are GPS strings; distance is in metres from
 * the position sent.
 */
data class Branch(
    val networkName: String? = null,
    val networkAddress: String? = null,
    val longitude: String? = null,
    val latitude: String? = null,
    val workTime: String? = null,
    val distance: Double = 0.0
)
