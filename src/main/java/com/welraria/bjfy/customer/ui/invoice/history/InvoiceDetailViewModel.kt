/*
 * Fetches one invoice's detail by putting the id into a RequestBaseBean, signing it, and passing
 * the API call with both callbacks to the base request helper.
 */
package com.welraria.bjfy.customer.ui.invoice.history

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.InvoiceHistoryDetail
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class InvoiceDetailViewModel : BaseViewModel() {

    fun loadDetail(
        invoiceId: String?,
        onSuccess: (InvoiceHistoryDetail?) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        val requestBean = RequestBaseBean()
        // A null id is put into the data as is; signing comes after, so it covers the id.
        requestBean.data.put("invoiceId", invoiceId)
        requestBean.sign = SignUtils.sign(requestBean)
        request(
            { ApiService.getInstance().getInvoiceDetail(requestBean) },
            onSuccess,
            onFailed
        )
    }
}
