package com.welraria.bjfy.customer.util

import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * 判断 AMapLocation 是否是有效的定位结果
 */
fun AMapLocation?.isValidAmapLocation(): Boolean {
    // A coordinate of exactly 0.0 counts as no fix, so points on the equator or prime meridian are
    // rejected too.
    return this != null &&
        errorCode == 0 &&
        latitude != 0.0 &&
        longitude != 0.0
}

/**
 * 判断 Location 是否是有效的定位结果
 */

fun Location?.isValidLocation(): Boolean {
    // Unlike the AMap check, this one has no error code to test, only null and zero coordinates.
    return this != null &&
        latitude != 0.0 &&
        longitude != 0.0
}

/**
 * 将 Location 对象转换为 LatLng 对象
 */
fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

/**
 * 将 Location 对象转换为 LatLonPoint 对象
 */
fun Location.toLatLonPoint(): LatLonPoint {
    return LatLonPoint(latitude, longitude)
}

/**
 *
 * 将 Location 对象转换为 LatLng 对象 ,并转换坐标系
 *
 * 转换坐标系使用com.welraria.bjfy.customer.util.GpsConverter.convert方法
 *
 */
fun Location.toConvertedLatLng(): LatLng {
    // The converter returns latitude at index 0 and longitude at index 1.
    val llg = GpsConverter.convert(latitude, longitude)
    return LatLng(llg[0], llg[1])
}

/**
 * 判断 Location 是否是无效的定位结果
 */
fun Location?.isInvalidLocation(): Boolean {
    // This is the exact negation of isValidLocation.
    return this == null ||
        latitude == 0.0 ||
        longitude == 0.0
}

/**
 * 将 LatLng 对象转换为 LatLonPoint 对象
 */
fun LatLng.toLatLonPoint(): LatLonPoint {
    return LatLonPoint(latitude, longitude)
}

/**
 * 将 LatLonPoint 对象转换为 LatLng 对象
 */
fun LatLonPoint.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
