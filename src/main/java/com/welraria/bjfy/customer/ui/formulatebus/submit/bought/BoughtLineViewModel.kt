/*
 * Fetches the user's bought custom lines. It builds a RequestBaseBean with no data fields and
 * signs it. It then hands the ApiService call to the shared request helper along with the caller's
 * success and failure callbacks.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.bought

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.CustomizeMyBought
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BoughtLineViewModel : BaseViewModel() {
    fun queryBoughtLines(
        onSuccess: (ArrayList<CustomizeMyBought>) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val requestData = RequestBaseBean()
        // No data is added, so the sign is computed over an otherwise empty request.
        requestData.sign = SignUtils.sign(requestData)
        // There is no completion callback, so an empty lambda fills that slot, and true is passed
        // where both route searches pass false.
        request({ ApiService.getInstance().queryBoughtLines(requestData) },
            onSuccess,
            onFailed, {}, true)
    }
}
