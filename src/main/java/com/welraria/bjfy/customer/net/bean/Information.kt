package com.welraria.bjfy.customer.net.bean

/** A news item in full: content is HTML. */
data class Information(
    val newsId: String? = null,
    val title: String? = null,
    val source: String? = null,
    val publishTime: String? = null,
    val content: String? = null
)
