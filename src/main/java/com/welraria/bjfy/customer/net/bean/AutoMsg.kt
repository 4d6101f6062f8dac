package com.welraria.bjfy.customer.net.bean

/** A notice in the Information tab's list; noticeId asks for its detail (AutoInfo). */
data class AutoMsg(
    val noticeId: String? = null,
    val title: String? = null,
    val publishTime: String? = null
)
