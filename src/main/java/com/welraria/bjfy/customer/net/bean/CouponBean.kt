package com.welraria.bjfy.customer.net.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A coupon: amount off and the minimum amount still to pay, both in fen. Parcelable because
 * SelectCouponActivity returns it as the "coupon" extra.
 */
@Parcelize
data class CouponBean(
    val couponsId: String? = null,
    val amount: Int = 0,
    val minAmount: Int = 0
) : Parcelable
