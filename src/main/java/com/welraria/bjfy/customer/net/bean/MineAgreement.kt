package com.welraria.bjfy.customer.net.bean

/**
 * An agreement entry of the Mine tab: its title, and the type AgreementActivity opens it by.
 */
data class MineAgreement(
    val title: String? = null,
    val type: String? = null
)
