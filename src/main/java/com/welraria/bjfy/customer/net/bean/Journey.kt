package com.welraria.bjfy.customer.net.bean

/**
 * An order in the order and journey lists. amount is in fen and is parsed with toInt(), so it is
 * non-null. tripInfo is read with getOrNull(0)/isEmpty(), so it is non-null.
 */
data class Journey(
    val orderId: String? = null,
    val orderType: String? = null,
    val payChannel: String? = null,
    val amount: String = "",
    val orderStatus: String? = null,
    val createTime: String? = null,
    val orderTime: String? = null,
    val topupCardNo: String? = null,
    val tripInfo: List<TripInfo> = emptyList()
) {
    /** The first trip is shown in the list rows. classStatus "1"/"2" allows buying again. */
    data class TripInfo(
        val getInLineInfo: String? = null,
        val getInStation: String? = null,
        val getOutStation: String? = null,
        val ticketCount: Int? = null,
        val classNo: String? = null,
        val classStatus: String? = null
    )
}
