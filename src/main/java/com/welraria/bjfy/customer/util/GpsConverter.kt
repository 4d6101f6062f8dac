package com.welraria.bjfy.customer.util

import android.content.Context
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.welraria.bjfy.customer.base.App

/**
 * Map (GCJ-02) and GPS (WGS-84) coordinates. The server takes and gives GPS coordinates; the map
 * draws GCJ-02. AMap only converts GPS to GCJ-02, so the way back is found by iterating it.
 */
object GpsConverter {
    /** GCJ-02 → WGS-84: [latitude, longitude]. */
    fun convert(lat: Double, lng: Double): DoubleArray {
        var wgsLat = lat
        var wgsLng = lng
        repeat(10) {
            val gcj = gpsToGd(App.context, LatLng(wgsLat, wgsLng))
            val dLat = gcj.latitude - lat
            val dLng = gcj.longitude - lng
            wgsLat -= dLat
            wgsLng -= dLng
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLng) < 1e-9) return doubleArrayOf(wgsLat, wgsLng)
        }
        return doubleArrayOf(wgsLat, wgsLng)
    }

    /** WGS-84 → GCJ-02, through AMap's converter. */
    fun gpsToGd(context: Context, latLng: LatLng): LatLng =
        CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(latLng).convert()
}
