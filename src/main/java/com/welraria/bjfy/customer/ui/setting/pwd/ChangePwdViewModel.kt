/*
 * Every request is built by signed, which puts the given pairs into a sorted map before the sign
 * is computed from the bean. resetPassword chains two calls: setPassword is sent only from the
 * success callback of forgetPassword. A failure at either step reaches the same onFailed, and
 * onSuccess gets the second call's reply.
 */
package com.welraria.bjfy.customer.ui.setting.pwd

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class ChangePwdViewModel : BaseViewModel() {
    /**
     * The data map is filled first, so the sign is computed from a bean that already holds the
     * pairs.
     */
    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }

    fun getVerificationCode(phone: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed("phone" to phone)
        request({ ApiService.getInstance().getVerificationCode(bean) }, onSuccess, onFailed)
    }

    /** Proves the phone with [code] (forgetPassword), then sets [password] as the pay password (setPassword, as PayPwdActivity sends it). */
    fun resetPassword(code: String, password: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val check = signed("code" to code)
        request({ ApiService.getInstance().forgetPassword(check) }, { _: Any? ->
            val bean = signed("password" to password)
            request({ ApiService.getInstance().setPassword(bean) }, onSuccess, onFailed)
        }, onFailed)
    }
}
