/*
 * Wraps four server calls for the refund flow: loading an order's journey, listing refund reasons,
 * quoting a price for chosen trips, and submitting the refund. Each method builds a fresh
 * RequestBaseBean, fills its data map, signs it last, and hands the ApiService call to the
 * inherited request helper along with the caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.mine.order

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.OrderPriceInquiryBean
import com.welraria.bjfy.customer.net.bean.RefundCustomizeOrderBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class RefundViewModel : BaseViewModel() {
    fun fetchJourneyInfo(orderId: String, onSuccess: (JourneyInfo) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        bean.data["orderId"] = orderId
        // Signing comes after every data entry is set, as in the other methods, so the bean passed
        // to sign already holds all of the request fields.
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().orderDetail(bean) }, onSuccess, onFailed)
    }

    fun fetchRefundReasons(onSuccess: (List<CustomRefundReason>) -> Unit) {
        val bean = RequestBaseBean()
        bean.sign = SignUtils.sign(bean)
        // No failure callback is passed, so errors are not reported to the caller through this
        // method.
        request({ ApiService.getInstance().refundReasons(bean) }, onSuccess)
    }

    fun fetchPriceInquiry(
        orderId: String,
        tripInfo: List<String>,
        onSuccess: (OrderPriceInquiryBean) -> Unit,
        error: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data["orderId"] = orderId
        // The trip list is put into the data map as a list value, not joined into a single string.
        bean.data["tripInfo"] = tripInfo
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().priceInquiry(bean) }, onSuccess, error)
    }

    fun submitRefund(
        orderId: String,
        tripInfo: List<String>,
        refund: CustomRefundReason,
        onSuccess: (RefundCustomizeOrderBean) -> Unit,
        onFailed: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        bean.data["orderId"] = orderId
        bean.data["tripInfo"] = tripInfo
        // The chosen reason is sent as two fields: its dictValue becomes the category and its
        // dictLabel becomes the reason text.
        bean.data["refundCategory"] = refund.dictValue
        bean.data["refundReason"] = refund.dictLabel
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().applyRefundCustomizeOrder(bean) }, onSuccess, onFailed)
    }
}
