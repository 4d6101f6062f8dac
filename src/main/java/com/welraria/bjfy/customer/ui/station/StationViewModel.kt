/*
 * Wraps three station calls. The two queries put their nullable arguments into a sorted data map,
 * sign the bean, and send it through the base request helper. The platform query shows the
 * helper's default loading dialog; the line list passes isShowLoading = false. collectLine adds
 * nothing of its own: it hands every argument to updateCollect from the line package, so this
 * screen and the line screen send the same collect request.
 */
package com.welraria.bjfy.customer.ui.station

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.StationBean
import com.welraria.bjfy.customer.net.bean.StationLineBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.ui.line.updateCollect
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class StationViewModel : BaseViewModel() {

    /** The platforms of a station, nearest first when the position (GPS) is given. */
    fun getStations(
        myLatitude: String?,
        myLongitude: String?,
        stationName: String?,
        stationNo: String?,
        onSuccess: (ArrayList<StationBean>?) -> Unit,
        onError: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        // Null arguments still go in as keys with null values. The map keeps its keys in sorted
        // order, and the sign is taken only after it is filled.
        bean.data = sortedMapOf<String, Any?>(
            "myLatitude" to myLatitude, "myLongitude" to myLongitude,
            "stationName" to stationName, "stationNo" to stationNo
        )
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().queryStationPosition(bean) }, onSuccess, onError)
    }

    /** The lines that stop at a platform. */
    fun getStationLines(
        stationName: String?,
        stationNo: String?,
        onSuccess: (List<StationLineBean>?) -> Unit,
        onError: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>("stationName" to stationName, "stationNo" to stationNo)
        bean.sign = SignUtils.sign(bean)
        // Unlike getStations, no loading dialog is shown for this call.
        request({ ApiService.getInstance().queryRouteListByStation(bean) }, onSuccess, onError, isShowLoading = false)
    }

    /** Collects ("1") or drops ("0") a line at a platform, as the line screen does. */
    fun collectLine(
        routeNo: String?,
        collect: String,
        stationNo: String?,
        stationName: String?,
        stationSort: Int,
        direction: String?,
        onSuccess: (Any?) -> Unit,
        onError: (ApiException) -> Unit
    ) = updateCollect(routeNo, collect, stationNo, stationName, stationSort, direction, onSuccess, onError)
}
