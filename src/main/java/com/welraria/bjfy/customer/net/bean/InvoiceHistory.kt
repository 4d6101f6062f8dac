/*
 * Maps an invoice's status code to a label and a colour. The list bean and the detail bean both
 * delegate to the one InvoiceStatus table, so the two screens never disagree.
 */
package com.welraria.bjfy.customer.net.bean

import android.graphics.Color

/**
 * An issued invoice in the history list. amount is in fen. formatStatus() and
 * invoiceStatusColor() give the status label and its colour from invoiceStatus.
 */
data class InvoiceHistory(
    val invoiceId: String? = null,
    val makeInvoiceTime: String? = null,
    val amount: String? = null,
    val invoiceStatus: String? = null
) {
    fun formatStatus(): String = InvoiceStatus.text(invoiceStatus)

    fun invoiceStatusColor(): Int = InvoiceStatus.color(invoiceStatus)
}

/**
 * Invoice status codes shared by InvoiceHistory and InvoiceHistoryDetail: "00" in progress,
 * "01" issued, "02" failed.
 */
internal object InvoiceStatus {
    /**
     * Accepts both the two-digit codes and their one-digit forms, so "1" and "01" give the same
     * label. Null or any other code gives "--".
     */
    fun text(status: String?): String = when (status) {
        "00", "0" -> "开票中"
        "01", "1" -> "已开票"
        "02", "2" -> "开票失败"
        else -> "--"
    }

    fun color(status: String?): Int = when (status) {
        "00", "0" -> Color.parseColor("#FFFF9500")
        "01", "1" -> Color.parseColor("#FF13B3B9")
        "02", "2" -> Color.parseColor("#FFFF3B30")
        else -> Color.parseColor("#D91A1A1A")
    }
}
