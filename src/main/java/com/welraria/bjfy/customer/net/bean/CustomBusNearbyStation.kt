package com.welraria.bjfy.customer.net.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A custom-bus station found by name. Parcelable because ChoosePointActivity returns it as the
 * "station" extra.
 */
@Parcelize
data class CustomBusNearbyStation(
    val stationNo: String? = null,
    val stationName: String? = null
) : Parcelable
