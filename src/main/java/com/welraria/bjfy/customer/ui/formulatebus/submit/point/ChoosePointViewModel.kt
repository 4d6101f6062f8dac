/*
 * Builds a request whose data holds the typed text under "stationName", signs it, and sends the
 * name query without a loading dialog, passing the returned station list to the caller's callback.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.point

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

class ChoosePointViewModel : BaseViewModel() {
    fun requestStationsByName(tip: String, onSuccess: (ArrayList<CustomBusNearbyStation>) -> Unit) {
        val bean = RequestBaseBean()
        bean.data["stationName"] = tip
        // The sign is computed after the name is put into data, so it covers the filled bean.
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().queryStationsByName(bean) },
                onSuccess,
                isShowLoading = false)
    }
}
