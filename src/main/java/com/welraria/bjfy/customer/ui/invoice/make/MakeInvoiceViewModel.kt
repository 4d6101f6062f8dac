package com.welraria.bjfy.customer.ui.invoice.make

import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

class MakeInvoiceViewModel : BaseViewModel() {

    /** The user's saved invoice titles (also the list TitleListActivity shows). */
    fun queryInvoiceTitles(onSuccess: (List<InvoiceTitle>?) -> Unit) {
        val bean = RequestBaseBean()
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().queryInvoiceHeader(bean) }, onSuccess)
    }

    /** Asks for one invoice over [operatingList]; the title fields go under setInvoiceHeader's keys. */
    fun makeInvoice(
        orderType: String, invoiceType: Int, invoiceHeader: String, invoiceTax: String, invoiceAddress: String,
        invoiceTel: String, invoiceBank: String, invoiceAccount: String, receiver: String,
        operatingList: ArrayList<QueryInvoiceList>, onSuccess: (Any?) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>(
            "orderType" to orderType, "invoiceType" to invoiceType, "invoiceTitle" to invoiceHeader,
            "taxNo" to invoiceTax, "businessAddress" to invoiceAddress, "phoneNo" to invoiceTel,
            "openBank" to invoiceBank, "accountNo" to invoiceAccount, "emailAddress" to receiver,
            "orderList" to operatingList
        )
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().makeInvoice(bean) }, onSuccess, { ToastUtils.show(it.message ?: "") })
    }
}
