/*
 * Builds signed requests for a bus-line detail screen and runs them through the inherited request
 * helper. Each method puts its parameters into a fresh bean's data map, signs the bean, and passes
 * an ApiService call to request with the caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.formulatebus.classes

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Bus
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/**
 * Each method builds a new RequestBaseBean, so no request data is shared between calls. The result
 * reaches the caller only through the onSuccess or onFailed callbacks passed to request.
 */
class ClassesDetailsViewModel : BaseViewModel() {

    /**
     * 班线详情
     */
    fun loadClassesDetail(classNo: String?, onSuccess: (Classes?) -> Unit, onFailed: (ApiException) -> Unit) {
        val reqBean = RequestBaseBean()
        reqBean.data.put("classNo", classNo)
        // Signing comes after every data entry is put, so the sign is taken from the fully filled
        // bean; a put added after this line would not be covered by it.
        reqBean.sign = SignUtils.sign(reqBean)
        request({ ApiService.getInstance().getClassesDetail(reqBean) }, onSuccess, onFailed)
    }

    /**
     * 收藏\取消收藏
     */
    fun collectRoute(routeNo: String?, classNo: String?, collectType: String?, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val reqBean = RequestBaseBean()
        reqBean.data.put("routeNo", routeNo)
        reqBean.data.put("classNo", classNo)
        reqBean.data.put("collectType", collectType)
        reqBean.sign = SignUtils.sign(reqBean)
        // The same cancelCollectRequest call serves both collecting and cancelling, so collectType
        // is the only value sent that tells the two apart.
        request({ ApiService.getInstance().cancelCollectRequest(reqBean) }, onSuccess, onFailed)
    }

    /**
     * 班线站点在途大巴
     */
    fun loadStationBuses(routeNo: String?,
                         direction: String?,
                         stationNo: String? = null,
                         stationName: String? = null,
                         stationSort: Int? = null,
                         onSuccess: (Bus?) -> Unit,
                         onFailed: (ApiException) -> Unit) {
        val reqBean = RequestBaseBean()
        // stationNo, stationName and stationSort default to null, so callers may omit them and
        // they are still put under their keys with a null value.
        reqBean.data.put("stationNo", stationNo)
        reqBean.data.put("stationName", stationName)
        reqBean.data.put("stationSort", stationSort)
        // Both coordinates are always sent as empty strings, because this method has no position
        // parameters.
        reqBean.data.put("myLongitude", "")
        reqBean.data.put("myLatitude", "")
        reqBean.data.put("routeNo", routeNo)
        reqBean.data.put("direction", direction)
        // This request also passes an empty block and false to request, unlike
        // loadClassesDetail. Keep those arguments when changing the call.
        reqBean.sign = SignUtils.sign(reqBean)

        request({ ApiService.getInstance().getStationBuses(reqBean) }, onSuccess, onFailed, {}, false)
    }

    /**
     * 查询单线路实时车辆GPS信息
     */
    fun loadBusGps(routeNo: String?,
                   direction: String?,
                   stationNo: String?,
                   stationSort: Int?,
                   onSuccess: (BusGps?) -> Unit,
                   onFailed: (ApiException) -> Unit) {
        val reqBean = RequestBaseBean()
        // Unlike loadStationBuses, this request sends no stationName and no coordinates.
        reqBean.data.put("routeNo", routeNo)
        reqBean.data.put("direction", direction)
        reqBean.data.put("stationNo", stationNo)
        reqBean.data.put("stationSort", stationSort)
        reqBean.sign = SignUtils.sign(reqBean)

        // The trailing empty block and false match the loadStationBuses call.
        request({ ApiService.getInstance().getBusGps(reqBean) }, onSuccess, onFailed, {}, false)
    }
}
