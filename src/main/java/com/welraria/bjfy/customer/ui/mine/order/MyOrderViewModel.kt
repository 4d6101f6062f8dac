/*
 * Builds the signed order requests for the signed-in user and passes each one, with its callbacks,
 * to BaseViewModel's request. Every call goes through signed, so data is always a key-sorted map
 * and sign is always set after it. OrderDetailViewModel extends this class and reuses the detail,
 * refund, password and charge calls under its own names, so changing a signature here also changes
 * those.
 */
package com.welraria.bjfy.customer.ui.mine.order

import com.blankj.utilcode.util.EncryptUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.OrderStatusBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/** Orders of the signed-in user: the list, one order, paying, cancelling and refunding it. */
open class MyOrderViewModel : BaseViewModel() {

    /**
     * The spread pairs go into a sorted map, so a null value such as an absent orderId is kept
     * under its key rather than dropped.
     */
    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }

    /**
     * One page (10 a page) of orders of the types in [orderTypeFilter] ("99" all, else comma separated),
     * created between [start] and [end] (both null: any time), with a status in [statusCodes] (null
     * or empty: any).
     */
    fun queryOrders(
        orderTypeFilter: String,
        start: String?,
        end: String?,
        statusCodes: Array<String>?,
        page: Int,
        successCallback: (List<Journey>?) -> Unit,
        errorCallback: (ApiException) -> Unit,
        showLoadingDialog: Boolean = true
    ) {
        // statusCodes is turned into a List (or stays null) before it goes in; arrayOf("01", "02")
        // is sent as a two-element list. The keys sort as endTime, orderStatus, orderType,
        // pageNum, pageSize, startTime.
        val bean = signed(
            "orderType" to orderTypeFilter, "startTime" to start, "endTime" to end,
            "orderStatus" to statusCodes?.toList(), "pageNum" to page, "pageSize" to PAGE_SIZE
        )
        // showLoadingDialog is passed on as request's isShowLoading and defaults to true.
        request({ ApiService.getInstance().queryOrderList(bean) }, successCallback, errorCallback, isShowLoading = showLoadingDialog)
    }

    /** Looks up the order numbered [keyword]. */
    fun queryJourneyInfo(keyword: String, success: (Any?) -> Unit, failed: (ApiException) -> Unit, showLoading: Boolean) {
        // Uses the same orderDetail call as fetchOrderDetail, but its success value is typed Any?
        // and the caller chooses the loading flag.
        val bean = signed("orderId" to keyword)
        request({ ApiService.getInstance().orderDetail(bean) }, success, failed, isShowLoading = showLoading)
    }

    fun fetchOrderDetail(orderId: String?, success: (JourneyInfo?) -> Unit, error: (ApiException) -> Unit) {
        val bean = signed("orderId" to orderId)
        request({ ApiService.getInstance().orderDetail(bean) }, success, error)
    }

    /** Pays the order from the online account's balance; the pay password goes as its MD5. */
    fun payWithPassword(password: String, orderId: String?, onSuccess: () -> Unit, onFailed: (ApiException) -> Unit) {
        // Only the MD5 hex string of the password is put into data; the plain password is not
        // placed in the bean.
        val bean = signed("orderId" to orderId, "passWord" to EncryptUtils.encryptMD5ToString(password))
        // The response body is discarded: the adapter lambda calls onSuccess with no arguments.
        request({ ApiService.getInstance().checkAccountPassword(bean) }, { _: Any? -> onSuccess() }, onFailed)
    }

    /** The pay SDK's order string for paying the order through [payChannel] ("01" Alipay, "02" WeChat). */
    fun getChargeParams(
        amount: Int, payChannel: String?, orderId: String?,
        onSuccess: (ChargeBean?) -> Unit, onFailed: (ApiException) -> Unit
    ) {
        // amount is sent exactly as given, with no conversion.
        val bean = signed("orderId" to orderId, "amount" to amount, "payChannel" to payChannel)
        request({ ApiService.getInstance().payCustomizeOrder(bean) }, onSuccess, onFailed)
    }

    /**
     * failed defaults to a no-op, so callers may pass only success.
     */
    fun cancelOrder(orderId: String?, success: (Any?) -> Unit, failed: (ApiException) -> Unit = {}) {
        val bean = signed("orderId" to orderId)
        request({ ApiService.getInstance().cancelOrder(bean) }, success, failed)
    }

    /**
     * Calls the orderRefund endpoint, the same one NfcChargeViewModel.getOrderStatus uses.
     */
    fun applyRefund(orderId: String?, onSuccess: (OrderStatusBean?) -> Unit, onError: (ApiException) -> Unit) {
        val bean = signed("orderId" to orderId)
        request({ ApiService.getInstance().orderRefund(bean) }, onSuccess, onError)
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
