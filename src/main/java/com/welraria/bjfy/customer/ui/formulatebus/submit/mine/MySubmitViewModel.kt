/*
 * Sends the signed requests that list and delete the user's line customizations. The delete puts
 * its id into the bean's data before signing.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.mine

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.MyLineCustomize
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class MySubmitViewModel : BaseViewModel() {
    /** The user's line customizations, newest first. */
    fun queryMySubmits(onSuccess: (List<MyLineCustomize>?) -> Unit, onFailed: (ApiException) -> Unit) {
        // No parameters; the empty bean is signed as it is.
        val bean = RequestBaseBean()
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().queryMyLineCustomize(bean) }, onSuccess, onFailed)
    }

    fun deleteSubmit(id: String?, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        // The id may be null and is still put into the map before signing.
        bean.data["id"] = id
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().deleteMyLineCustomize(bean) }, onSuccess, onFailed)
    }
}
