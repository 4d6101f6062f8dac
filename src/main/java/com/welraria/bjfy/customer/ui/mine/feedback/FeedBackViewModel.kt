/*
 * Signs and sends the two feedback requests: one fetches the business types, the other uploads a
 * chosen type with its text. Both build their bean through signed, which fills the sorted data
 * before setting the sign.
 */
package com.welraria.bjfy.customer.ui.mine.feedback

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.FeedBackBusinessType
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class FeedBackViewModel : BaseViewModel() {
    /**
     * Called with no pairs, as feedBackBusinessType does, data becomes an empty sorted map rather
     * than being left unset.
     */
    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }

    fun feedBackBusinessType(onSuccess: (List<FeedBackBusinessType>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed()
        request({ ApiService.getInstance().feedBackBusinessType(bean) }, onSuccess, onFailed)
    }

    fun uploadFeedBack(businessType: String, content: String, onSuccess: (Any?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed("businessType" to businessType, "content" to content)
        request({ ApiService.getInstance().uploadFeedBack(bean) }, onSuccess, onFailed)
    }
}
