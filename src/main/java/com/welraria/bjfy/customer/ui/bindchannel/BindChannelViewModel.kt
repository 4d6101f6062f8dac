/*
 * Sends the signed pay-channel requests: listing the channels, setting the default, getting the
 * wallet sign parameters and loading one channel's detail. Each one signs its bean inside the
 * lambda that request runs.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.PayChannelDetail
import com.welraria.bjfy.customer.net.bean.SignParamBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class BindChannelViewModel : BaseViewModel() {

    /** The pay channels with the user's signing state; channel "05" carries the bound banks. */
    fun loadChannels(success: (PayChannelBean?) -> Unit, failed: (ApiException) -> Unit) {
        request({ ApiService.getInstance().getPayChannel(signed()) }, success, failed)
    }

    /** Makes [channelId] the user's default pay channel. */
    fun bind(channelId: String, success: (Any?) -> Unit, failed: (ApiException) -> Unit) {
        // The signed data holds only channelId.
        request({ ApiService.getInstance().setDefaultChannel(signed("channelId" to channelId)) }, success, failed)
    }

    /** The signed parameters the digital-RMB wallet app is opened with for [uri]. */
    fun openWallet(uri: String, success: (SignParamBean?) -> Unit, failed: (ApiException) -> Unit) {
        // The signed data holds only the url pair.
        request({ ApiService.getInstance().getAntiBindSign(signed("url" to uri)) }, success, failed)
    }

    /** What the user signed for [channelId] (and, for "05", the bank [bankCode]). */
    fun loadDetail(channelId: String, bankCode: String?, success: (PayChannelDetail?) -> Unit, failed: (ApiException) -> Unit) {
        // The bankCode pair is added even when it is null, so the signed map always has both keys.
        request({ ApiService.getInstance().getSignDetail(signed("channelId" to channelId, "bankCode" to bankCode)) }, success, failed)
    }

    /**
     * The pairs go into a sorted map so key order is fixed before SignUtils.sign reads the bean.
     * With no pairs, an empty map is signed.
     */
    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }
}
