/*
 * Signs and sends the requests of an NFC card top-up: the card's unfinished orders, a
 * refund-status check for one order, and each round of the card-write exchange. All three build
 * their bean through signed, which copies the given map into a sorted one before setting the sign.
 * topUp is called once per round, each time carrying the card's replies to the previous round's
 * commands together with taskIndex.
 */
package com.welraria.bjfy.customer.ui.nfc.charge

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.OrderStatusBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.nfc.TopUPBean
import com.welraria.bjfy.customer.net.bean.nfc.WriteCardBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/** NFC top-up's server calls: the card's unfinished orders, one round of the card write, refund status. */
class NfcChargeViewModel : BaseViewModel() {
    private fun signed(data: Map<String, Any?>): RequestBaseBean = RequestBaseBean().apply {
        // mapOf keeps insertion order, but putAll into a sorted map reorders the keys; topUp's
        // data ends up as capdus, cardNo, cardType, cards, handleFlag, orderId, taskIndex.
        this.data = sortedMapOf<String, Any?>().also { it.putAll(data) }
        sign = SignUtils.sign(this)
    }

    fun getExceptionOrders(cardNo: String, onSuccess: (List<ExceptionOrderBean>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed(mapOf("cardNo" to cardNo))
        request({ ApiService.getInstance().queryExceptionOrder(bean) }, onSuccess, onFailed)
    }

    fun getOrderStatus(orderNo: String, onSuccess: (OrderStatusBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed(mapOf("orderId" to orderNo))
        // Uses the orderRefund endpoint, the same call MyOrderViewModel.applyRefund makes, and
        // delivers an OrderStatusBean.
        request({ ApiService.getInstance().orderRefund(bean) }, onSuccess, onFailed)
    }

    /** Sends the card's answers ([cards]) to the commands it ran ([capdus]); the answer holds the next commands. */
    fun topUp(
        orderId: String, cardNo: String, cardType: Int, handleFlag: Int, cards: List<WriteCardBean>,
        capdus: List<WriteCardBean>, taskIndex: Int, onSuccess: (TopUPBean?) -> Unit, onFailed: (ApiException) -> Unit
    ) {
        // cards and capdus go in as lists of WriteCardBean; cardType, handleFlag and taskIndex go
        // in as Ints.
        val bean = signed(mapOf("orderId" to orderId, "cardNo" to cardNo, "cardType" to cardType, "handleFlag" to handleFlag,
            "cards" to cards, "capdus" to capdus, "taskIndex" to taskIndex))
        request({ ApiService.getInstance().topupApply(bean) }, onSuccess, onFailed)
    }
}
