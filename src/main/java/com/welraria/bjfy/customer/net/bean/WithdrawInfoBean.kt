package com.welraria.bjfy.customer.net.bean

/** Withdrawal result; withdraw 1 marks the long-processing case ("isLong"). */
data class WithdrawInfoBean(
    val withdraw: Int? = null
)
