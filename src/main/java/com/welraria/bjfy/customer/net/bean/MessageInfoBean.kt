package com.welraria.bjfy.customer.net.bean

/** One of the user's messages; readStatus 1 once it has been opened. */
data class MessageInfoBean(
    val messageId: String? = null,
    val messageType: String? = null,
    val title: String? = null,
    val content: String? = null,
    val createTime: String? = null,
    var readStatus: Int? = null
)
