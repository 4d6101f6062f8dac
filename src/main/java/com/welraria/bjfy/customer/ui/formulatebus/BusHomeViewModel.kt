/*
 * Builds the signed requests for the custom-bus home: banners, and lines of one type. Both run
 * without the loading indicator, and both fill the data before signing.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Banner
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BusHomeViewModel : BaseViewModel() {
    /** The custom-bus banners. */
    fun getBanners(onSuccess: (ArrayList<Banner>?) -> Unit, onFailed: (ApiException) -> Unit) {
        // No parameters; the empty bean is signed as it is.
        val bean = RequestBaseBean()
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getBanners(bean) }, onSuccess, onFailed, isShowLoading = false)
    }

    /** The custom-bus lines of [type] ("1" presale lines still to open, "2" lines running). */
    fun getLines(type: String, onSuccess: (ArrayList<QueryLineBean>?) -> Unit, onFailed: (ApiException) -> Unit, onComplete: () -> Unit) {
        val bean = RequestBaseBean()
        // The type goes into the bean's own data map before signing.
        bean.data["type"] = type
        bean.sign = SignUtils.sign(bean)
        // onComplete is forwarded to request; TheLinesFragment passes an empty one.
        request({ ApiService.getInstance().searchLinesByType(bean) }, onSuccess, onFailed, onComplete, false)
    }
}
