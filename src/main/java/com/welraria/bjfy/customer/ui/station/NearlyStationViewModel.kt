package com.welraria.bjfy.customer.ui.station

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

class NearlyStationViewModel : BaseViewModel() {

    /**
     * 查询附近站点
     */
    fun fetchNearby(latitude: String, longitude: String, onSuccess: (result: ArrayList<Nearby>?) -> Unit, onFailure: (t: Throwable?) -> Unit) {
        val params = RequestBaseBean()
        params.data["myLatitude"] = latitude
        params.data["myLongitude"] = longitude
        // Type is fixed at 3. The sign is computed after every field is set, so any new field must
        // be added before SignUtils.sign.
        params.data["type"] = 3
        params.sign = SignUtils.sign(params)
        request({ ApiService.getInstance().queryNearbyStations(params) }, onSuccess, onFailure)
    }
}
