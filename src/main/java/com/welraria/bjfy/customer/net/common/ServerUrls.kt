package com.welraria.bjfy.customer.net.common

import kotlin.lazy

object ServerUrls {
    private const val tickUrl = "https://www.ticketing.example:40001/tick/"
    /**
     * 票务地址 懒加载
     */
    private val tickUrlLazy by lazy {
        tickUrl
    }
    /**
     * Returns the same string as getTickUrl; lazy only defers reading a constant.
     */
    fun getLazyTickUrl(): String {
        return tickUrlLazy
    }


    fun getTickUrl(): String {
        return tickUrl
    }
}
