/*
 * Sends the coupon list and code-exchange requests. Each builds its body through `signed`, which
 * puts the pairs into a sorted map and then signs the bean. The answers go to the caller's
 * callbacks through the base request.
 */
package com.welraria.bjfy.customer.ui.coupon.bag

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.net.bean.CouponsExchangeBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

/** The user's coupons (CouponBagActivity, SelectCouponActivity). */
class CouponViewModel : BaseViewModel() {
    /**
     * Spreads the pairs into a key-sorted map, so argument order does not matter, keeping null
     * values as entries. It signs only after the map is set.
     */
    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }

    /** The user's coupons; [payWay] and [bankCode] name the pay method a ticket is bought with. */
    fun queryDiscountList(payWay: String?, bankCode: String?, onSuccess: (List<CouponBean>?) -> Unit, onFailed: (ApiException) -> Unit) {
        // Either filter may be null; CouponBagActivity passes both as null.
        val bean = signed("payWay" to payWay, "bankCode" to bankCode)
        request({ ApiService.getInstance().queryDiscountList(bean) }, onSuccess, onFailed)
    }

    /**
     * Sends only the code; the caller reloads the list on success.
     */
    fun couponsExchange(code: String, onSuccess: (CouponsExchangeBean?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed("code" to code)
        request({ ApiService.getInstance().couponsExchange(bean) }, onSuccess, onFailed)
    }
}
