package com.welraria.bjfy.customer.net.bean

/** The latest message of one type, with how many of that type are unread. */
data class MessageBean(
    val messageType: String? = null,
    val title: String? = null,
    val createTime: String? = null,
    val unreadCount: Int? = null
)
