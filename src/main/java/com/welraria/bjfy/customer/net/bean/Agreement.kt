package com.welraria.bjfy.customer.net.bean

/** An agreement page: title and HTML content. */
data class Agreement(
    val title: String? = null,
    val content: String? = null
)
