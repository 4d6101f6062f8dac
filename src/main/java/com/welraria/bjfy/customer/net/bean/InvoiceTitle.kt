package com.welraria.bjfy.customer.net.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An invoice title (header). invoiceType 0 company, 1 personal; isDefault "01" default, "00" not.
 * Parcelable because it travels between AddTitleActivity and MakeInvoiceActivity; AddTitleActivity
 * builds a blank one with no arguments and fills it in.
 */
@Parcelize
data class InvoiceTitle(
    var invoiceTitle: String? = null,
    var invoiceType: Int = 0,
    var taxNo: String? = null,
    var businessAddress: String? = null,
    var phone: String? = null,
    var openBank: String? = null,
    var accountNo: String? = null,
    var isDefault: String? = null,
    var userInvoiceId: String? = null
) : Parcelable
