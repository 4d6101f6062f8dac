package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * A place picked on the map or kept in the search history (HistoryList removes duplicates with
 * equals, so this is a data class). Serializable because the plan addresses travel in an Intent.
 * The arguments go in the order id, type, name, longitude, latitude, detail.
 */
data class Address(
    val addressId: String? = null,
    val addressType: Int? = null,
    val addressName: String? = null,
    val addressLongitude: String? = null,
    val addressLatitude: String? = null,
    val addressDetail: String? = null
) : Serializable
