/*
 * Gets one AMap location fix and passes it, or a placeholder location on failure, to a callback.
 * requestLocation reads the stored "isLocation" flag. While that flag is true, it first asks for
 * location permissions through RxPermissions and then calls locateOnce whether the permissions are
 * granted or refused. locateOnce clears the flag, so later calls skip the prompt. In debug builds
 * with simulation turned on, the listener swaps in stored coordinates before calling back. The
 * client then tears itself down after its first result.
 */
package com.welraria.bjfy.customer.util

import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.AppUtils
import com.welraria.bjfy.customer.base.App
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

object LocationUtils {
/**
 * 高德一次性定位。
 */
fun requestLocation(
    context: FragmentActivity,
    scopeProvider: AndroidLifecycleScopeProvider,
    permissions: Array<String> = arrayOf(
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION",
    ),
    block: (AMapLocation?) -> Unit,
) {
    // Defaults to true, so the first call on a fresh install goes through the permission request.
    val isLocation = SPUtils.getInstance().getBoolean("isLocation", true)
    if (isLocation) {
        // Both outcomes lead to locateOnce, so block still runs when permission is refused.
        requestLocationPermissions(
            context = context,
            scopeProvider = scopeProvider,
            permissions = permissions,
            onOk = { locateOnce(block) },
            onNo = { locateOnce(block) },
        )
    } else {
        locateOnce(block)
    }
}

fun locateOnce(block: (AMapLocation?) -> Unit) {
    // Cleared before the client starts, so even a failed attempt stops later calls from prompting
    // again.
    SPUtils.getInstance().put("isLocation", false)
    // 高德地图
    try {
        val locationClient = AMapLocationClient(App.context)
        val locationOption = AMapLocationClientOption()
        //设置定位模式为高精度模式
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否只定位一次
        locationOption.isOnceLocation = true
        //设置定位场景
        locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption)
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // Both branches call block. The simulated branch first overwrites longitude and
                // latitude with stored floats, which default to 0.0 when unset. A null location
                // stays null.
                if (isSimulationEnabled()) {
                    location?.longitude = SPUtils.getInstance().getFloat("SimulationLon", 0.0f).toDouble()
                    location?.latitude = SPUtils.getInstance().getFloat("SimulationLat", 0.0f).toDouble()
                    block.invoke(location)
                } else {
                    block.invoke(location)
                }
                //注销掉定位结果监听
                locationClient.unRegisterLocationListener(this)
                //销毁定位客户端、同时销毁本地定位服务。
                locationClient.stopLocation()
                // Cleanup runs after the single callback, so this client delivers exactly one
                // result.
                locationClient.onDestroy()
            }
        })
        locationClient.startLocation()
    } catch (e: Exception) {
        // Any exception during client setup still reaches block, with a newly built AMapLocation
        // rather than null.
        val location = AMapLocation("")
        block.invoke(location)
    }
}

/**
 * Release builds never simulate, whatever the stored flag says.
 */
fun isSimulationEnabled(): Boolean =
    AppUtils.isAppDebug() && SPUtils.getInstance().getBoolean("isLocationSimulation", false)

fun requestLocationPermissions(
    context: FragmentActivity,
    scopeProvider: AndroidLifecycleScopeProvider,
    permissions: Array<String>,
    onOk: () -> Unit,
    onNo: () -> Unit,
) {
    // AutoDispose ends the subscription with the lifecycle scope, so if the scope ends first,
    // neither callback runs. A stream error is treated as a refusal.
    RxPermissions(context)
        .request(*permissions)
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe(
            { granted -> if (granted) onOk() else onNo() },
            { onNo() },
        )
}
}
