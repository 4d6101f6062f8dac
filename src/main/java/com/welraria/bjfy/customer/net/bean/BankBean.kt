package com.welraria.bjfy.customer.net.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A bank. Parcelable because WithdrawalActivity reads it as the "bank"
 * extra. No code reads its fields yet.
 */
@Parcelize
class BankBean : Parcelable
