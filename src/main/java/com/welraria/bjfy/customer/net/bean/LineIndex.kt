package com.welraria.bjfy.customer.net.bean

/**
 * A bus line in the line list (LinesActivity): one entry per line and direction.
 */
data class LineIndex(
    val routeNo: String? = null,
    val routeName: String? = null,
    val direction: String? = null,
    val startRouteName: String? = null,
    val endRouteName: String? = null
)
