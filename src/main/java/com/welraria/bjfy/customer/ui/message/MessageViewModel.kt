/*
 * Builds signed requests for the message list and for marking one message read, then hands each to
 * BaseViewModel's request with the caller's callbacks. Each bean gets its data as a key-sorted map
 * first and its sign second, because SignUtils.sign is given the bean with its data already in
 * place.
 */
package com.welraria.bjfy.customer.ui.message

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.MessageInfoBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class MessageViewModel : BaseViewModel() {
    fun loadMessages(page: Int, onSuccess: (ArrayList<MessageInfoBean>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>("pageNum" to page, "pageSize" to PAGE_SIZE)
        bean.sign = SignUtils.sign(bean)
        request({ ApiService.getInstance().getMessageList(bean) }, onSuccess, onFailed, {}, false)
    }

    /** Tells the server the message [messageId] has been read. */
    fun readMessage(messageId: String, onSuccess: (Any?) -> Unit) {
        val bean = RequestBaseBean()
        bean.data = sortedMapOf<String, Any?>("messageId" to messageId)
        bean.sign = SignUtils.sign(bean)
        // No failure callback is offered: errors go to an empty lambda, so the caller only ever
        // hears of success.
        request({ ApiService.getInstance().messageReadConfirm(bean) }, onSuccess, {}, {}, false)
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
