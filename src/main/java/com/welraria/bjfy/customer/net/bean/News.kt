package com.welraria.bjfy.customer.net.bean

/** A news item in the Information tab's list; newsId asks for its detail (Information). */
data class News(
    val newsId: String? = null,
    val title: String? = null,
    val source: String? = null,
    val publishTime: String? = null
)
