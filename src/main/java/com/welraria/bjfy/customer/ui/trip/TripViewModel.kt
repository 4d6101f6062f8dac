/*
 * Builds a signed request for one page of trips and hands it to the base class's request helper,
 * together with the caller's success, failure and completion callbacks.
 */
package com.welraria.bjfy.customer.ui.trip

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.TripListBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class TripViewModel : BaseViewModel() {

    fun requestTrips(orderStatus: Int, startDate: String? = null, endDate: String? = null, pageNum: Int, onSuccess: ((ArrayList<TripListBean>?) -> Unit), onFailed: ((ApiException) -> Unit), onComplete: (() -> Unit), showLoading : Boolean = false){
        val bean = RequestBaseBean()
        // Sent with the same value on every call.
        bean.data["orderType"] = "06"
        bean.data["orderStatus"] = orderStatus
        // A date D is widened to cover the whole day, from D 00:00:00 to D 23:59:59.
        startDate?.let { bean.data["orderTimeStart"] = startDate + " 00:00:00" }
        endDate?.let { bean.data["orderTimeEnd"] = endDate + " 23:59:59" }
        bean.data["pageNum"] = pageNum
        // Every page holds at most 20 trips.
        bean.data["pageSize"] = 20
        // The signature is computed from the bean as filled so far, so it has to come after every
        // data field is set.
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().requestTripList(bean) }, onSuccess, onFailed, onComplete,showLoading)
    }
}
