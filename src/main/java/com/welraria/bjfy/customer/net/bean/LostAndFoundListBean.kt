package com.welraria.bjfy.customer.net.bean

/** A lost-and-found item in the list; lostType "1" lost (挂失), "2" found (招领). */
data class LostAndFoundListBean(
    val id: String? = null,
    val lostType: String? = null,
    val title: String? = null,
    val place: String? = null,
    val publishTime: String? = null
)
