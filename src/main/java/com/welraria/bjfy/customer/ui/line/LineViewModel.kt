package com.welraria.bjfy.customer.ui.line

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LineViewModel : BaseViewModel() {

    /** The line with its stations, the current one picked by station or, without one, by the position (GPS). */
    fun loadLine(
        routeNo: String,
        myLongitude: String,
        myLatitude: String,
        direction: String,
        stationNo: String,
        stationName: String,
        stationSort: Int,
        witch: String,
        onSuccess: (Line?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>(
            "routeNo" to routeNo, "myLongitude" to myLongitude, "myLatitude" to myLatitude,
            "direction" to direction, "stationNo" to stationNo, "stationName" to stationName,
            "stationSort" to stationSort, "witch" to witch
        )
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().queryRouteStation(bean) }, onSuccess, onFailed, isShowLoading = false)
    }

    /** Turns the arrival reminder at a station on (1) or off (0). */
    fun updateRemind(
        routeNo: String?,
        direction: String?,
        stationNo: String?,
        stationName: String?,
        stationSort: Int,
        status: Int,
        onSuccess: (Any?) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>(
            "routeNo" to routeNo, "direction" to direction, "stationNo" to stationNo,
            "stationName" to stationName, "stationSort" to stationSort, "noticeStatus" to status
        )
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().arriveNoticeSwitch(bean) }, onSuccess, onFailed)
    }
}

/** Collects ("1") or drops ("0") the line at a station: the line screen's request, and the station screen's (StationViewModel.collectLine). */
fun BaseViewModel.updateCollect(
    routeNo: String?,
    collect: String,
    stationNo: String?,
    stationName: String?,
    stationSort: Int,
    direction: String?,
    onSuccess: (Any?) -> Unit,
    onFailed: (ApiException) -> Unit
) {
    val bean = RequestBaseBean()
    bean.data = sortedMapOf<String, Any?>(
        "routeNo" to routeNo, "isCollect" to collect, "stationNo" to stationNo,
        "stationName" to stationName, "stationSort" to stationSort, "direction" to direction
    )
    bean.sign = SignUtils.sign(bean)
    request({ ApiService.getInstance().routeCollect(bean) }, onSuccess, onFailed)
}
