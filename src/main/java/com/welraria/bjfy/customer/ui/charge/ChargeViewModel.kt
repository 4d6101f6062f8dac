/*
 * Builds signed requests for ordering a top-up and for reading the balance. Each fills the bean's
 * data before SignUtils.sign is called on it, so the sign is computed from the finished bean. The
 * calls then go through the base request with the caller's callbacks.
 */
package com.welraria.bjfy.customer.ui.charge

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class ChargeViewModel : BaseViewModel() {

    /**
     * Orders a top-up of [amount] yuan (sent in fen) paid by [payMethod] ("01" Alipay, "02" WeChat); the
     * answer carries the order id and the pay SDK's order string.
     */
    fun charge(
        amount: Int, payMethod: String, chargeType: String, cardNo: String,
        success: (ChargeBean?) -> Unit, error: (ApiException) -> Unit
    ) {
        val bean = RequestBaseBean()
        // sortedMapOf keeps the keys in alphabetical order (amount, cardNo, chargeType, payType).
        // The amount is multiplied from yuan into fen: 50 becomes 5000.
        bean.data = sortedMapOf<String, Any?>(
            "amount" to amount * 100, "payType" to payMethod, "chargeType" to chargeType, "cardNo" to cardNo
        )
        bean.sign = SignUtils.sign(bean)
        // Runs with the default loading indicator, unlike queryBalance.
        request({ ApiService.getInstance().applyOrder(bean) }, success, error)
    }

    /** The account balance, in fen. */
    fun queryBalance(success: (BalanceBean?) -> Unit, error: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        // The balance request carries no data and is signed as it is; it runs without the loading
        // indicator.
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getBalance(bean) }, success, error, isShowLoading = false)
    }
}
