/*
 * Gives OrderDetailActivity's calls their own names, passing each straight to the matching
 * MyOrderViewModel method with the same arguments in the same order. Signing, endpoints and
 * loading behaviour are therefore exactly those of the parent.
 */
package com.welraria.bjfy.customer.ui.mine.order

import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.OrderStatusBean
import com.zd.corelibrary.network.ApiException

/** OrderDetailActivity's names for the order calls of MyOrderViewModel. */
class OrderDetailViewModel : MyOrderViewModel() {
    /**
     * orderId is non-null here, although fetchOrderDetail also accepts null.
     */
    fun queryOrder(orderId: String, success: (JourneyInfo?) -> Unit, error: (ApiException) -> Unit) =
        fetchOrderDetail(orderId, success, error)

    fun queryRefund(orderId: String, success: (OrderStatusBean?) -> Unit, error: (ApiException) -> Unit) =
        applyRefund(orderId, success, error)

    fun checkPassword(password: String, orderId: String?, success: () -> Unit, error: (ApiException) -> Unit) =
        payWithPassword(password, orderId, success, error)

    fun requestCharge(
        amount: Int, payType: String?, orderId: String?,
        success: (ChargeBean?) -> Unit, error: (ApiException) -> Unit
    ) = getChargeParams(amount, payType, orderId, success, error)
}
