/*
 * Builds one request with the password in its data map and computes the sign only after the data
 * is set. The setPassword call then goes through the base helper with its default loading dialog.
 */
package com.welraria.bjfy.customer.ui.qr.paypwd

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class PayPwdViewModel : BaseViewModel() {
    /** Sets the account's pay password, which opens the account (balance pay channel). */
    fun setPassword(password: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>("password" to password)
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().setPassword(bean) }, onSuccess, onFailed)
    }
}
