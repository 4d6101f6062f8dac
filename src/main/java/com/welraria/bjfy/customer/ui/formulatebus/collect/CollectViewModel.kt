/*
 * Builds signed requests for loading the user's collects and for cancelling one, and passes each
 * to the base request helper with the activity's callbacks. The activity decides what success and
 * failure mean for its views.
 */
package com.welraria.bjfy.customer.ui.formulatebus.collect

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.CustomizeMyCollect
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class CollectViewModel : BaseViewModel() {

    fun loadCollects(onSuccess: (ArrayList<CustomizeMyCollect>?) -> Unit,
            onFailed: (ApiException) -> Unit) {
        val requestBean = RequestBaseBean().apply {
            // The list request carries no data entries, so the signature covers only the base
            // bean.
            sign = SignUtils.sign(this)
        }
        request({ ApiService.getInstance().getCollects(requestBean) }, onSuccess, onFailed)
    }

    fun cancelCollect(routeNo: String?, classNo: String?, onSuccess: (Any?) -> Unit,
            onFailed: (ApiException) -> Unit, onComplete: (() -> Unit)) {
        val requestBean = RequestBaseBean().apply {
            data.put("routeNo", routeNo)
            data.put("classNo", classNo)
            data.put("collectType", "0")
            // Signing comes after the data entries are put, so the signature is taken over the
            // filled bean.
            sign = SignUtils.sign(this)
        }
        // Unlike loadCollects, this also forwards onComplete, which the activity uses to dismiss
        // its dialog.
        request({ ApiService.getInstance().cancelCollectRequest(requestBean) }, onSuccess, onFailed, onComplete)
    }
}
