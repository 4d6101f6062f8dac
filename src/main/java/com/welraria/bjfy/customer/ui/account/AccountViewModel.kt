/*
 * Builds signed requests for the account screen and runs them through BaseViewModel.request with
 * the caller's callbacks. Every method builds its bean with signed() before the call.
 */
package com.welraria.bjfy.customer.ui.account

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.SimpleOrderInfoBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class AccountViewModel : BaseViewModel() {
    /**
     * The pairs go into a sorted map so key order is fixed, and data must be set before
     * SignUtils.sign reads the bean. With no pairs, an empty map is signed.
     */
    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }

    fun getBalance(onSuccess: (BalanceBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        // The bean is built and signed once, outside the lambda that request runs.
        val bean = signed()
        request({ ApiService.getInstance().getBalance(bean) }, onSuccess, onFailed)
    }

    fun getWithdrawByUser(onSuccess: (WithdrawUserInfo?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed()
        request({ ApiService.getInstance().getWithdrawByUser(bean) }, onSuccess, onFailed)
    }

    fun withdrawalList(onSuccess: (List<SimpleOrderInfoBean>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed()
        request({ ApiService.getInstance().withdrawalList(bean) }, onSuccess, onFailed, isShowLoading = false)
    }

    fun cancelWithdrawal(orderId: String?, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        // The orderId pair is added even when it is null.
        val bean = signed("orderId" to orderId)
        request({ ApiService.getInstance().cancelWithdrawal(bean) }, onSuccess, onFailed)
    }
}
