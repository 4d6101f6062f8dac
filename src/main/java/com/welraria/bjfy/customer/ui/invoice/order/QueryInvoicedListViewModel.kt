/*
 * Fetches the invoiceable orders of one type for the list screen. The request bean carries the
 * type and a signature, and the base view model's request helper runs the call and routes its
 * result to the given success or failure callback.
 */
package com.welraria.bjfy.customer.ui.invoice.order

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class QueryInvoicedListViewModel: BaseViewModel() {
    fun loadInvoicedList(type: String, onSuccess: (ArrayList<QueryInvoiceList>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean().apply {
            data.put("type", type)
            // The signature is computed after the type is put into data, so any new field must be
            // added before this line.
            sign = SignUtils.sign(this)
        }
        request({
            ApiService.getInstance().queryInvoiceList(bean)
        }, onSuccess, onFailed, {})
    }
}
