/*
 * Requests an agreement by type for AgreementActivity. It signs the request body before handing
 * the call to the base request helper, which delivers the parsed Agreement or an ApiException to
 * the given callbacks.
 */
package com.welraria.bjfy.customer.ui.invoice.agreement

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Agreement
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class AgreementViewModel: BaseViewModel() {

    fun loadAgreement(
        type: String,
        onSuccess: (Agreement?) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        val requestBean = RequestBaseBean()
        requestBean.data.put("type", type)
        // Signed after 'type' is added, so the signature is taken over the filled data.
        requestBean.sign = SignUtils.sign(requestBean)
        request(
            { ApiService.getInstance().getAgreement(requestBean) },
            onSuccess,
            onFailed,
            {}
        )
    }
}
