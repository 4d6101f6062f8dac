/*
 * Two loaders follow the same path: fill a RequestBaseBean, sign it, then pass the ApiService call
 * to BaseViewModel.request with the success and failure callbacks. The collect list always runs
 * with loading off, while nearby stops take a caller-chosen flag.
 */
package com.welraria.bjfy.customer.ui.realbus

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class RealBusViewModel : BaseViewModel() {

    fun loadCollectList(
        onSuccess: (ArrayList<Collect>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        // Adds collectType 0 to the bean's existing data map rather than replacing it with a new
        // sorted map.
        bean.data.put("collectType", 0)
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getCollectList(bean) }, onSuccess, onFailed, {}, false)
    }

    fun loadNearby(
        lat: Double?,
        lon: Double?,
        onSuccess: (ArrayList<Nearby>) -> Unit,
        onFailed: (ApiException) -> Unit,
        isShowLoading: Boolean
    ) {
        val bean = RequestBaseBean()
        // A null lat or lon is put into the map as null rather than omitted.
        bean.data = sortedMapOf<String, Any?>().apply {
            put("myLongitude", lon)
            put("myLatitude", lat)
        }
        // Signing must follow the data assignment, or the signature would miss the coordinates.
        bean.sign = SignUtils.sign(bean)
        request(
            { ApiService.getInstance().getNearby(bean) },
            onSuccess,
            onFailed,
            {},
            isShowLoading = isShowLoading
        )
    }
}
