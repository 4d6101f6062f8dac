package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * An order that can be invoiced. The JSON names really start with "get". amount and orderAmount
 * are in fen. selected is local only. Serializable because the selected list goes to
 * MakeInvoiceActivity in an Intent.
 */
data class QueryInvoiceList(
    val orderTime: String? = null,
    val getInStatiName: String? = null,
    val getOutStatiName: String? = null,
    val getInLineName: String? = null,
    val classNo: String? = null,
    val cardNo: String? = null,
    val amount: String? = null,
    val orderAmount: String? = null,
    var selected: Boolean = false
) : Serializable
