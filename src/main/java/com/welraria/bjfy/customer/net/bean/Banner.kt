package com.welraria.bjfy.customer.net.bean

/**
 * A banner. bannerUrl is the link ("#" or empty for none); bannerIcon is what Glide loads: an
 * image URL from the server or a drawable id for the local placeholder.
 */
data class Banner(
    val bannerUrl: String? = null,
    val bannerTitle: String? = null,
    val bannerDesc: String? = null,
    val bannerIcon: Any? = null
)
