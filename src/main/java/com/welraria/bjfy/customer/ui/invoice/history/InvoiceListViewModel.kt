/*
 * Loads the invoice history for InvoiceListActivity by passing a signed request and the caller's
 * callbacks to request.
 */
package com.welraria.bjfy.customer.ui.invoice.history

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.InvoiceHistory
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class InvoiceListViewModel : BaseViewModel() {

    fun fetchInvoices(onSuccess: (ArrayList<InvoiceHistory>?) -> Unit, onFailed: (ApiException) -> Unit, complete: () -> Unit, showDialog: Boolean) {
        // A fresh RequestBaseBean is signed before the call, so the signature covers the bean as
        // built, with no extra fields. The signed bean is the only argument to
        // queryInvoiceHistory.
        val bean = RequestBaseBean()
        bean.sign = SignUtils.sign(bean)
        // showDialog is passed through unchanged; request decides when each callback runs.
        request({ ApiService.getInstance().queryInvoiceHistory(bean) }, onSuccess, onFailed, complete, showDialog)
    }

}
