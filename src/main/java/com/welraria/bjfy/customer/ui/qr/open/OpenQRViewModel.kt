/*
 * Sends a signed request with no data to open the ride code, through the base helper and its
 * default loading dialog. The reply is typed as CardBean, but OpenQRActivity does not read it.
 */
package com.welraria.bjfy.customer.ui.qr.open

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.CardBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class OpenQRViewModel : BaseViewModel() {
    fun openQrCode(onSuccess: (CardBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().openQrCode(bean) }, onSuccess, onFailed)
    }
}
