package com.welraria.bjfy.customer.net.bean

/** What the share panel shares: a web page with thumbnail, title and description. */
data class ShareInfoBean(
    val actionUrl: String? = null,
    val actionPicUrl: String? = null,
    val actionTitle: String? = null,
    val actionDetail: String? = null
)
