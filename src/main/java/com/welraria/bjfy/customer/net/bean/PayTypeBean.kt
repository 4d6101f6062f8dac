/*
 * Carries the chosen pay channel and an optional bank, which stays null when none is set.
 */
package com.welraria.bjfy.customer.net.bean

/**
 * The pay type chosen in BuyTicketActivity: a channel id and, for digital RMB ("05"), the bank.
 */
data class PayTypeBean(
    val channelId: String? = null,
    val bankInfo: BankInfo? = null
) {
    /**
     * The chosen bank's code, name, bound phone number and icon URL.
     */
    data class BankInfo(
        val bankCode: String? = null,
        val bankName: String? = null,
        val phoneNum: String? = null,
        val iconUrl: String? = null
    )
}
