/*
 * Builds signed route-search requests and passes them to the shared BaseViewModel request helper.
 * That helper runs the ApiService call and delivers the result to the caller's callbacks. One
 * search takes start and end map points. The other takes a type plus the user's position. Both
 * fill RequestBaseBean.data before signing, so the sign covers every field sent.
 */
package com.welraria.bjfy.customer.ui.formulatebus.search.result

import com.amap.api.maps.model.LatLng
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BusResultViewModel : BaseViewModel() {
    fun searchRoutesByCoordinates(layLonMap: MutableMap<String, LatLng>,
                                  onSuccess: (ArrayList<QueryLineBean>) -> Unit,
                                  onFailed: (ApiException) -> Unit) {
        val requestData = RequestBaseBean()
        // A missing "bus_start" entry falls back to 0.0 for both coordinates instead of failing,
        // so the request still goes out, carrying converted zero values.
        val startLatitude = layLonMap["bus_start"]?.latitude ?: 0.0
        val start = GpsConverter.convert(startLatitude, layLonMap["bus_start"]?.longitude ?: 0.0)
        // GpsConverter.convert takes latitude then longitude, and its result is read back the same
        // way: index 0 as latitude and index 1 as longitude.
        requestData.data["startLongitude"] = start[1]
        requestData.data["startLatitude"] = start[0]
        val arriveLatitude = layLonMap["bus_end"]?.latitude ?: 0.0
        val arrive = GpsConverter.convert(arriveLatitude, layLonMap["bus_end"]?.longitude ?: 0.0)
        requestData.data["arriveLongitude"] = arrive[1]
        requestData.data["arriveLatitude"] = arrive[0]
        // The sign is computed from the finished request, so it must come after every data field
        // is set; a field added after this line would not be covered.
        requestData.sign = SignUtils.sign(requestData)
        // This search offers no completion callback, so an empty lambda fills that slot.
        request(
            { ApiService.getInstance().searchLinesByCoordinates(requestData) },
            onSuccess,
            onFailed, {}, false)
    }

    fun searchRoutesByType(type : String?,long : String?,lat : String?,
                           onSuccess: (ArrayList<QueryLineBean>) -> Unit,
                           onFailed: (ApiException) -> Unit, onComplete: () -> Unit) {
        val requestData = RequestBaseBean()
        // Null arguments are put into the map as null values rather than left out, and they are
        // signed that way.
        requestData.data["type"]=type
        requestData.data["myLongitude"]=long
        requestData.data["myLatitude"]=lat
        requestData.sign = SignUtils.sign(requestData)
        request(
            { ApiService.getInstance().searchLinesByType(requestData) },
            onSuccess,
            onFailed, onComplete, false)
    }
}
