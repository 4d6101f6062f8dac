/*
 * Turns an InvoiceTitle into a signed RequestBaseBean and sends it through saveInvoiceTitle, with
 * request handing the result to the caller's onSuccess.
 */
package com.welraria.bjfy.customer.ui.invoice.title

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

class AddTitleViewModel : BaseViewModel() {

    fun submitTitle(
            isModify: Boolean,
            invoiceTitle: InvoiceTitle,
            onSuccess: (result: Any) -> Unit
    ) {
        val map = RequestBaseBean()
        map.data.put("invoiceType", invoiceTitle.invoiceType)
        map.data.put("taxNo", invoiceTitle.taxNo)
        map.data.put("businessAddress", invoiceTitle.businessAddress)
        // The phone field goes out under the key "phoneNo", not "phone".
        map.data.put("phoneNo", invoiceTitle.phone)
        map.data.put("openBank", invoiceTitle.openBank)
        map.data.put("accountNo", invoiceTitle.accountNo)
        map.data.put("invoiceTitle", invoiceTitle.invoiceTitle)
        map.data.put("isDefault", invoiceTitle.isDefault)
        // Modify sends status "01" with userInvoiceId; an add sends "00" and no id.
        if (isModify) {
            map.data.put("status", "01")
            map.data.put("userInvoiceId", invoiceTitle.userInvoiceId)
        } else {
            map.data.put("status", "00")
        }
        // SignUtils.sign is handed the bean only once all data entries are in it.
        map.sign = SignUtils.sign(map)
        request({
            ApiService.getInstance().saveInvoiceTitle(map)
        }, onSuccess)
    }
}
