/*
 * Fetches the custom-bus ride-code list with a signed request that carries no data. The call goes
 * through the base request helper with its default loading behaviour, and the reply or the
 * ApiException goes to the matching callback.
 */
package com.welraria.bjfy.customer.ui.qr.custom

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.qr.CustomQrBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class CustomQrViewModel : BaseViewModel() {
    fun getCustomQrCodeList(onSuccess: (List<CustomQrBean>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getCustomQrCodeList(bean) }, onSuccess, onFailed)
    }
}
