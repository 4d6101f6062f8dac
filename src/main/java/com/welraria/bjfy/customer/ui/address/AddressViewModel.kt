/*
 * Builds signed requests for usual addresses: it reads the saved ones and saves one address of a
 * given type.
 */
package com.welraria.bjfy.customer.ui.address

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class AddressViewModel : BaseViewModel() {
    /**
     * The sorted map keeps key order fixed, and data is set before SignUtils.sign reads the bean.
     */
    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }

    fun queryAddress(onSuccess: (List<Address>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed()
        request({ ApiService.getInstance().queryAddress(bean) }, onSuccess, onFailed)
    }

    /** Saves the user's address of [addressType] (1 home, 2 work). */
    fun editUsualAddress(addressType: Int, name: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        // The entered text is sent as both addressName and addressDetail.
        val bean = signed("addressType" to addressType, "addressName" to name, "addressDetail" to name)
        request({ ApiService.getInstance().editUsualAddress(bean) }, onSuccess, onFailed)
    }
}
