package com.welraria.bjfy.customer.ui.lines

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.LineIndex
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LinesViewModel : BaseViewModel() {
    /** The bus lines whose name contains [routeName] (all lines when it is empty). */
    fun getLines(routeName: String, onSuccess: (List<LineIndex>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>("routeName" to routeName)
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getLineList(bean) }, onSuccess, onFailed, isShowLoading = false)
    }
}
