/*
 * Sends each step of a custom-bus ticket purchase as a signed request built by `bean`. Balance and
 * pay channels load without the loading indicator. Remaining tickets, trip type and price are
 * queried for a class and month. The available coupons depend on the amount. createOrder's answer
 * then gives the order that a balance payment needs, so balancePay comes after it. Amounts are
 * whole fen.
 */
package com.welraria.bjfy.customer.ui.formulatebus.buyticket

import com.blankj.utilcode.util.EncryptUtils
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.RemainingTicketBean
import com.welraria.bjfy.customer.net.bean.SignParamBean
import com.welraria.bjfy.customer.net.bean.TicketPriceBean
import com.welraria.bjfy.customer.net.bean.TripTypeBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/** The custom-bus ticket purchase: balance, pay channels, tickets, prices, coupons, the order and its balance payment. */
class BuyTicketViewModel : BaseViewModel() {
    /**
     * Puts the pairs into a key-sorted map, so the order of the arguments never changes the body,
     * and null values stay as entries. With no pairs the map is empty. It signs only after the
     * data is set.
     */
    private fun bean(vararg data: Pair<String, Any?>) = RequestBaseBean().also {
        it.data = sortedMapOf(*data)
        it.sign = SignUtils.sign(it)
    }

    fun loadBalance(onSuccess: (BalanceBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        // An empty, signed body.
        val bean = bean()
        request({ ApiService.getInstance().getBalance(bean) }, onSuccess, onFailed, isShowLoading = false)
    }

    fun getPayChannels(onSuccess: (PayChannelBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = bean()
        // Runs without the loading indicator, like loadBalance.
        request({ ApiService.getInstance().getPayChannel(bean) }, onSuccess, onFailed, isShowLoading = false)
    }

    /** Tickets left per day of a class from [month] on. */
    fun getRemainingTickets(classNo: String, month: Int, onSuccess: (RemainingTicketBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        // classNo and month are the only keys, sorted as classNo, month.
        val bean = bean("classNo" to classNo, "month" to month)
        request({ ApiService.getInstance().getRemainingTickets(bean) }, onSuccess, onFailed)
    }

    /** The trip type (ticket count, coupons allowed, route type) of a class in [month]. */
    fun getTripType(routeNo: String, classNo: String, month: Int, onSuccess: (TripTypeBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        // Same month parameter as the ticket query, plus the route.
        val bean = bean("routeNo" to routeNo, "classNo" to classNo, "month" to month)
        request({ ApiService.getInstance().getTripType(bean) }, onSuccess, onFailed)
    }

    /** The price of one ticket from the boarding to the alighting station (their price sorts). */
    fun getTicketPrice(routeNo: String, classNo: String, onSort: Int?, offSort: Int?, month: Int,
                       onSuccess: (TicketPriceBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        // The station sorts may be null and are then sent as null values.
        val bean = bean("routeNo" to routeNo, "classNo" to classNo, "onStationSort" to onSort,
            "offStationSort" to offSort, "month" to month)
        request({ ApiService.getInstance().getTicketPrice(bean) }, onSuccess, onFailed)
    }

    /** The coupons usable on [amount] (fen) with the pay way and bank. */
    fun getAvailableCoupons(amount: Int, payWay: String, bankCode: String, onSuccess: (List<CouponBean>?) -> Unit, onFailed: (ApiException) -> Unit) {
        // The amount is in fen, so ¥12.00 is 1200; the coupons answer for that amount and the
        // chosen pay way and bank.
        val bean = bean("amount" to amount, "payWay" to payWay, "bankCode" to bankCode)
        request({ ApiService.getInstance().getAvailableCoupons(bean) }, onSuccess, onFailed, isShowLoading = false)
    }

    /** Signed parameters for binding the digital-RMB wallet. */
    fun getSignParam(prefix: String, onSuccess: (SignParamBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        // The prefix is sent under the key hrefPrefix.
        val bean = bean("hrefPrefix" to prefix)
        request({ ApiService.getInstance().getAntiBindSign(bean) }, onSuccess, onFailed)
    }

    /** Creates the order; its payInfo goes to the pay SDK, a balance order is paid with [balancePay]. */
    fun createOrder(routeNo: String, classNo: String, onName: String?, onNo: String?, offName: String?, offNo: String?,
                    dates: ArrayList<String>, ticketCount: Int?, originalAmount: Int, couponId: String, couponAmount: Int,
                    payAmount: Int, payChannel: String?, discount: String?, routeType: String?, bankCode: String?,
                    onSuccess: (ChargeBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        // All sixteen fields go in one sorted map. rideDates is sent as the list itself, and the
        // three amounts are sent separately as the caller gives them.
        val bean = bean("routeNo" to routeNo, "classNo" to classNo, "onStationName" to onName, "onStationNo" to onNo,
            "offStationName" to offName, "offStationNo" to offNo, "rideDates" to dates, "ticketCount" to ticketCount,
            "originalAmount" to originalAmount, "couponId" to couponId, "couponAmount" to couponAmount,
            "payAmount" to payAmount, "payChannel" to payChannel, "discount" to discount, "routeType" to routeType,
            "bankCode" to bankCode)
        // The ChargeBean answer carries the order the caller pays, either through the pay SDK or
        // with balancePay.
        request({ ApiService.getInstance().payCustomizeOrder(bean) }, onSuccess, onFailed)
    }

    /** Pays order [orderId] from the balance with the pay [password] (sent as its MD5). */
    fun balancePay(password: String, orderId: String?, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        // The password is sent only as EncryptUtils' MD5 hex string, never in plain text.
        val bean = bean("passWord" to EncryptUtils.encryptMD5ToString(password), "orderId" to orderId)
        request({ ApiService.getInstance().checkAccountPassword(bean) }, onSuccess, onFailed)
    }
}
