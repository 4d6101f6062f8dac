/*
 * Fetches the app's agreement list with a signed request that carries no data fields.
 */
package com.welraria.bjfy.customer.ui.mine.agreement

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.MineAgreement
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class MineAgreementViewModel : BaseViewModel() {
    fun getAppAgreementList(onSuccess: (List<MineAgreement>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        // Only sign is set. data keeps RequestBaseBean's default, so the sign is computed over the
        // bean as constructed.
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getAppAgreementList(bean) }, onSuccess, onFailed)
    }
}
