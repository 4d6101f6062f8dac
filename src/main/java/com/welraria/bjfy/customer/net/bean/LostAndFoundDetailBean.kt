package com.welraria.bjfy.customer.net.bean

/** A lost-and-found item in full. */
data class LostAndFoundDetailBean(
    val id: String? = null,
    val lostType: String? = null,
    val title: String? = null,
    val place: String? = null,
    val publishTime: String? = null,
    val content: String? = null,
    val phone: String? = null
)
