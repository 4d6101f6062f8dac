package com.welraria.bjfy.customer.net.bean

/**
 * A planned trip kept in the plan history (HistoryList.planHistory): its start and end places.
 * A data class, so the history drops an earlier copy of the same trip.
 */
data class History(
    val start: Address? = null,
    val end: Address? = null
)
