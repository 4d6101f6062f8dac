package com.welraria.bjfy.customer.util

/** A bus line's short name: "1路(客运中心--银光体育馆)" → "1路". */
fun getSimpleBusLineName(name: String?): String = name?.substringBefore("(")?.substringBefore("（")?.trim() ?: ""
