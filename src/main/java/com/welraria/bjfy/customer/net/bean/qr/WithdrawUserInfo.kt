package com.welraria.bjfy.customer.net.bean.qr

import java.io.Serializable

/**
 * What the user can withdraw, in fen: the account amount, the fee and the amount paid out.
 * Serializable because it travels between the withdrawal screens in an Intent.
 */
data class WithdrawUserInfo(
    val accountAmount: Int = 0,
    val withdrawFee: Int? = null,
    val amount: Int? = null
) : Serializable
