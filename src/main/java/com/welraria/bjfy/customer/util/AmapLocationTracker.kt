/*
 * Keeps one AMap client reporting high-accuracy positions every two seconds and hands each result,
 * as a string, to whichever LocationCallback was last set. startLocation first destroys any
 * existing client, so repeated calls do not leave two clients running. stopLocation unregisters
 * this object and stops updates, and destroy also frees the client. A good fix arrives as Gson
 * JSON of a LatLng built from the raw AMap latitude and longitude, with no conversion. Anything
 * else arrives as 定位失败.
 */
package com.welraria.bjfy.customer.util

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson

/**
 * 高德地图定位帮助单例，方便使用，直接在需要定位的地方实现AmapLocationTracker.LocationCallback接口
 */
object AmapLocationTracker : AMapLocationListener {

    /**
     * 定位的客户端
     */
    private lateinit var client: AMapLocationClient

    /**
     * 定位配置
     */
    private lateinit var option: AMapLocationClientOption

    /**
     * 定位结果的回调
     */
    private var callback: LocationCallback? = null

    /**
     * 开始定位
     */
    @Throws(Exception::class)
    fun startLocation(context: Context?) {
        // Each call stops and destroys the earlier client, then builds a new one.
        destroy()
        client = AMapLocationClient(context)
        client.setLocationListener(this)
        option = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isOnceLocation = false

            // With caching disabled, each report is a new fix.
            isLocationCacheEnable = false
            interval = 2000
        }
        client.setLocationOption(option)
        client.startLocation()
    }

    /**
     * 结束定位
     */
    fun stopLocation() {
        // Returns early if startLocation has never run, since the lateinit client is not yet set.
        if (!AmapLocationTracker::client.isInitialized) return
        client.unRegisterLocationListener(this)
        client.stopLocation()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {
        val errorCode = aMapLocation.errorCode
        // AMap reports success as errorCode 0, and any other code goes straight to the failure
        // text.
        if (errorCode == 0) {
            val gson = Gson()
            val latitude = aMapLocation.latitude
            val longitude = aMapLocation.longitude
            if (latitude != 0.0 && longitude != 0.0) {
                callback?.onResult(gson.toJson(LatLng(latitude, longitude)))
            } else {
                callback?.onResult("定位失败")
            }
        } else {
            // 定位失败
            callback?.onResult("定位失败")
        }
    }

    fun destroy() {
        if (this::client.isInitialized) {
            stopLocation()
            client.onDestroy()
        }
    }

    /**
     * Passing null detaches the receiver, and later fixes are then computed and dropped.
     */
    fun setCallback(callback: LocationCallback?) {
        this.callback = callback
    }

    interface LocationCallback {
        fun onResult(result: String?)
    }
}
