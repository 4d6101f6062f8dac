/*
 * Builds signed request envelopes for the lost-and-found list and detail queries and passes each
 * one to the inherited request helper, along with the caller's success and failure callbacks. Both
 * methods follow the same order: fill the envelope's data, compute its sign from the filled
 * envelope, then issue the call.
 */
package com.welraria.bjfy.customer.ui.lostandfound

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.LostAndFoundDetailBean
import com.welraria.bjfy.customer.net.bean.LostAndFoundListBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class LostAndFoundViewModel : BaseViewModel(){



    fun loadList(
        page:Int,
        onSuccess: (ArrayList<LostAndFoundListBean>) -> Unit,
        onFailed: (ApiException) -> Unit,
        showLoading: Boolean = false
    ) {
        // A sorted map keeps its keys in key order, so pageNum always comes before pageSize.
        val map = sortedMapOf<String, Any?>()
        map["pageNum"] = page
        // The page size is fixed at 10 items, whatever the caller passes.
        map["pageSize"] = 10
        val requestBaseBean = RequestBaseBean()
        requestBaseBean.data = map
        // The sign is computed only after data is assigned, so it is built from the envelope with
        // the page values already in it.
        requestBaseBean.sign = SignUtils.sign(requestBaseBean)
        request({ ApiService.getInstance().getLostAndFoundList(requestBaseBean)}, onSuccess, onFailed, {},showLoading)
    }

    fun loadDetail(
        id:String,
        onSuccess: (LostAndFoundDetailBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val requestBaseBean = RequestBaseBean()
        // Writes into the envelope's existing data map instead of assigning a new one, so this
        // relies on data being non-null by default.
        requestBaseBean.data["id"]=id
        requestBaseBean.sign = SignUtils.sign(requestBaseBean)
        request({ ApiService.getInstance().getLostAndFoundDetail(requestBaseBean)}, onSuccess, onFailed, {})
    }

}
