/*
 * Builds a request bean from the name, certificate type and number, then signs it and hands it to
 * BaseViewModel.request. The data goes into a sorted map, so the keys are in key order when
 * SignUtils reads them.
 */
package com.welraria.bjfy.customer.ui.qr.realname

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class RealNameViewModel : BaseViewModel() {
    fun submitRealName(
        realName: String,
        cerType: String,
        cerNo: String,
        onSuccess: (Any) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>().apply {
            put("realName", realName)
            put("cerType", cerType)
            put("cerNo", cerNo)
        }
        // The signature is computed only after data is filled, so it covers all three fields.
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().submitRealName(bean) }, onSuccess, onFailed, {})
    }
}
