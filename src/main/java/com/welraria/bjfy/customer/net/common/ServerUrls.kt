/*
 * Supplies server addresses: BASE_URL is read from a string resource on every access, and the
 * ticket address is a constant that both getters return, one through a lazy holder.
 */
package com.welraria.bjfy.customer.net.common

import com.welraria.bjfy.customer.base.App
import com.zd.traveller.baiyin.R
import kotlin.lazy

object ServerUrls {
    /** The app's server, from the setting R.string.base_url (ends in "/"). */
    val BASE_URL: String get() = App.context.getString(R.string.base_url)

    private const val tickUrl = "https://www.ticketing.example:40001/tick/"
    /**
     * 票务地址 懒加载
     */
    private val tickUrlLazy by lazy {
        tickUrl
    }
    fun getLazyTickUrl(): String {
        return tickUrlLazy
    }


    fun getTickUrl(): String {
        return tickUrl
    }
}
