package com.welraria.bjfy.customer.net.bean

/**
 * One guide page: a drawable id and whether it is the last page (which shows the go button).
 */
data class GuideBannerBean(
    val bannerId: Int = 0,
    val isEnd: Boolean = false
)
