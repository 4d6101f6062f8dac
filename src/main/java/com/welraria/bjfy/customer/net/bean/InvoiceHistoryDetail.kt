/*
 * Holds the full record of one issued invoice, including the tax and bank fields, and reuses
 * InvoiceStatus for its status label and colour.
 */
package com.welraria.bjfy.customer.net.bean

/**
 * One issued invoice in detail. amount is in fen. The status label and colour come from
 * invoiceStatus, with the same codes as InvoiceHistory.
 */
data class InvoiceHistoryDetail(
    val applyTime: String? = null,
    val amount: String? = null,
    val invoiceTitle: String? = null,
    val taxNo: String? = null,
    val businessAddress: String? = null,
    val phoneNo: String? = null,
    val openBank: String? = null,
    val accountNo: String? = null,
    val emailAddress: String? = null,
    val invoiceStatus: String? = null
) {
    /**
     * Uses the same lookup as the list row, so an unknown code shows "--" on both screens.
     */
    fun formatStatus(): String = InvoiceStatus.text(invoiceStatus)

    fun invoiceStatusColor(): Int = InvoiceStatus.color(invoiceStatus)
}
