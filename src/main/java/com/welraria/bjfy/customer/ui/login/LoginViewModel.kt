package com.welraria.bjfy.customer.ui.login

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LoginViewModel : BaseViewModel() {
    /** Asks the server to send a verification code to [phone]. */
    fun getVerificationCode(phone: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>("phone" to phone)
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getVerificationCode(bean) }, onSuccess, onFailed)
    }

    /** Signs in (or registers) [phone] with the [code] it was sent. */
    fun loginRegister(phone: String, code: String, onSuccess: (UserBean) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>("phone" to phone, "code" to code)
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().loginRegister(bean) }, onSuccess, onFailed)
    }
}
