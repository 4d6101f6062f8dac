/*
 * Holds a custom-bus class as the server sends it, with its ordered stations and its route
 * polyline. Station and PointPosition turn their stored GPS fields into map LatLng values, and
 * getStation gives index access that returns null instead of throwing. Every nested type is
 * Serializable because the station list is written into an Intent extra, and Java serialization
 * fails on any object in the graph that is not.
 */
package com.welraria.bjfy.customer.net.bean

import com.amap.api.maps.model.LatLng
import java.io.Serializable

/**
 * A custom-bus class (run) with its stations. price is in fen. isCollect 0 means not collected and
 * is changed locally after a collect request. stationInfo travels to BuyTicketActivity in an
 * Intent ("bus_station_info"), so Station is Serializable.
 */
data class Classes(
    val classNo: String? = null,
    val routeNo: String? = null,
    val direction: String? = null,
    val startStationName: String? = null,
    val endStationName: String? = null,
    val type: String? = null,
    val lineSubType: String? = null,
    val classStartTime: String? = null,
    val classArriveTime: String? = null,
    val discountLabel: String? = null,
    val classStatus: String? = null,
    val reservedProgress: String? = null,
    val isStandByTicket: String? = null,
    val advanceTo: String? = null,
    val price: String? = null,
    var isCollect: Int = 0,
    val soldSeat: Int = 0,
    val minSeat: Int = 0,
    val maxSeat: Int = 0,
    val pointPosition: List<PointPosition>? = null,
    val stationInfo: ArrayList<Station> = arrayListOf()
) : Serializable {

    /** The station at index, or null when the index is out of range. */
    fun getStation(index: Int): Station? = stationInfo.getOrNull(index)

    /**
     * isUpOff: 1 boarding only, 2 alighting only, 3 both. It is read both as a property and as
     * isUpOff(). priceStationSort is the sort sent to the price query. toString() gives the name
     * shown in the station picker.
     */
    class Station(
        val stationName: String? = null,
        val stationNo: String? = null,
        val stationSort: Int = 0,
        val priceStationSort: Int? = null,
        @get:JvmName("getIsUpOff")
        val isUpOff: Int? = null,
        val stationLatitude: Double? = null,
        val stationLongitude: Double? = null
    ) : Serializable {

        // A property named isUpOff would compile to a JVM getter that is also called isUpOff(),
        // which would clash with this function. The @get:JvmName on the property renames that
        // getter to getIsUpOff, so both can exist.
        fun isUpOff(): Int? = isUpOff

        /** GPS latitude, 0.0 when missing. */
        fun latitude(): Double = stationLatitude ?: 0.0

        /** GPS longitude, 0.0 when missing. */
        fun longitude(): Double = stationLongitude ?: 0.0
        /** GPS position. */
        fun latLng(): LatLng = LatLng(latitude(), longitude())

        // A missing name shows as an empty string rather than the text "null".
        override fun toString(): String = stationName ?: ""
    }

    /** A point of the class's polyline (GPS). */
    class PointPosition(
        val pointLatitude: Double = 0.0,
        val pointLongitude: Double = 0.0
    ) : Serializable {
        /**
         * Builds a new LatLng on each call, passing latitude first as the LatLng constructor
         * expects.
         */
        fun latLng(): LatLng = LatLng(pointLatitude, pointLongitude)
    }
}
