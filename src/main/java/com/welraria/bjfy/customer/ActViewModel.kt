/*
 * Builds the RequestBaseBean for the update check and for the user's record, sets its sign last,
 * and runs the call through BaseViewModel.request with the loading dialog off. Both results arrive
 * nullable, since request passes absent data on as null.
 */
package com.welraria.bjfy.customer

import com.blankj.utilcode.util.AppUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Update
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class ActViewModel : BaseViewModel() {
    /** The newest version the server offers past this one (null when this one is current). */
    fun getUpdateInfo(success: (Update?) -> Unit, failed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        // A sorted map whose one key, versionNo, holds this app's version name.
        bean.data = sortedMapOf<String, Any?>("versionNo" to AppUtils.getAppVersionName())
        bean.sign = SignUtils.sign(bean)
        // The empty lambda leaves complete doing nothing; any failure reaches failed as an
        // ApiException.
        request({ ApiService.getInstance().updateAppVersion(bean) }, success, failed, {}, false)
    }

    /** The signed-in user's record as the server has it now. */
    fun getUserInfo(success: (UserBean?) -> Unit, failed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        // No data is set, so the request carries only its sign.
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getUserInfo(bean) }, success, failed, {}, false)
    }
}
