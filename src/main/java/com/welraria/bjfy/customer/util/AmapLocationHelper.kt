/*
 * Runs continuous high-accuracy AMap positioning through a single shared client and turns each fix
 * into a string for one registered LocationCallback. Callers set the callback, then call
 * startLocation, which tears down any earlier client before building and starting a new one.
 * stopLocation detaches the listener and halts updates, and destroy also releases the client.
 * Successful fixes pass through GpsConverter and reach the callback as Gson JSON of a LatLng.
 * Failed or zero-coordinate fixes reach it as the fixed text 定位失败.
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
 * 高德地图定位帮助单例，方便使用，直接在需要定位的地方实现AmapLocationHelper.LocationCallback接口
 */
object AmapLocationHelper : AMapLocationListener {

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
            // Not one-shot: the client keeps reporting at each interval until stopLocation or
            // destroy is called.
            isOnceLocation = false

            // With the cache off, each callback carries a fresh fix rather than a stored one.
            isLocationCacheEnable = false
            // Milliseconds between fixes, so a result arrives about every two seconds.
            interval = 2000
        }
        client.setLocationOption(option)
        client.startLocation()
    }

    /**
     * 结束定位
     */
    fun stopLocation() {
        // Guards the lateinit client, since reading it before the first startLocation would throw
        // UninitializedPropertyAccessException.
        if (!AmapLocationHelper::client.isInitialized) return
        client.unRegisterLocationListener(this)
        client.stopLocation()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {
        val errorCode = aMapLocation.errorCode
        if (errorCode == 0) {
            val gson = Gson()
            val latitude = aMapLocation.latitude
            val longitude = aMapLocation.longitude
            // A zero latitude or longitude is reported as a failure even though errorCode was 0.
            if (latitude != 0.0 && longitude != 0.0) {
                // Index 0 of the converted pair is used as latitude and index 1 as longitude.
                val latLng = GpsConverter.convert(latitude, longitude)
                callback?.onResult(gson.toJson(LatLng(latLng[0], latLng[1])))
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

    fun setCallback(callback: LocationCallback?) {
        this.callback = callback
    }

    interface LocationCallback {
        fun onResult(result: String?)
    }
}
