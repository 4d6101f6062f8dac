package com.welraria.bjfy.customer.net.bean

/**
 * App version info. downUrl is non-null because MainActivity calls download()/file() on it.
 */
data class Update(
    val forceUpdate: Int? = null,
    val versionNo: String? = null,
    val vermsg: String? = null,
    val downUrl: String = ""
)
