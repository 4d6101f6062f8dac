/*
 * Each method builds a fresh signed request and hands the matching ApiService call to the base
 * request helper, which routes the reply to onSuccess or onFailed. The balance, the default
 * contract and the online code are fetched with isShowLoading = false. The exception-order list
 * and the retry pay keep the helper's default. getOnlineQrCode alone also passes an onComplete
 * callback through to the helper.
 */
package com.welraria.bjfy.customer.ui.qr.bus

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.SelfOnlineQrCodeBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.qr.DefaultContractBean
import com.welraria.bjfy.customer.net.bean.qr.QRExceptionOrderBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/** The ride code's server calls; the code's own refreshes run without the loading dialog. */
class QrViewModel : BaseViewModel() {
    /**
     * Every request in this class carries no data, only the sign that SignUtils makes from the
     * bean.
     */
    private fun signed(): RequestBaseBean = RequestBaseBean().apply { sign = SignUtils.sign(this) }

    fun getBalance(onSuccess: (BalanceBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed()
        request({ ApiService.getInstance().getBalance(bean) }, onSuccess, onFailed, isShowLoading = false)
    }

    fun getDefaultContract(onSuccess: (DefaultContractBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed()
        request({ ApiService.getInstance().getDefaultContract(bean) }, onSuccess, onFailed, isShowLoading = false)
    }

    fun getExceptionOrders(onSuccess: (List<QRExceptionOrderBean>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed()
        // Unlike the three refreshes, this call and handleExceptionOrders keep the helper's
        // default for isShowLoading.
        request({ ApiService.getInstance().queryErrorOrder(bean) }, onSuccess, onFailed)
    }

    /** Pays the failed ride orders again (all of them). */
    fun handleExceptionOrders(onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed()
        request({ ApiService.getInstance().retryPay(bean) }, onSuccess, onFailed)
    }

    fun getOnlineQrCode(onSuccess: (SelfOnlineQrCodeBean?) -> Unit, onFailed: (ApiException) -> Unit, onComplete: () -> Unit) {
        val bean = signed()
        request({ ApiService.getInstance().getOnlineQrCode(bean) }, onSuccess, onFailed, onComplete, isShowLoading = false)
    }
}
