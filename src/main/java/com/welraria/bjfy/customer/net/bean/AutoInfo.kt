package com.welraria.bjfy.customer.net.bean

/** One part of a notice in full (the detail answers a list of them): content is HTML. */
data class AutoInfo(
    val noticeId: String? = null,
    val title: String? = null,
    val publishTime: String? = null,
    val content: String? = null
)
