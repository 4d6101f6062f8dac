package com.welraria.bjfy.customer.net.bean

/**
 * Remaining tickets of a class. tag "01" is the normal type (next month can be booked).
 * ticketLeftInfo is handed unread to DialogFactory.showDatePickerDialog, so its JSON is kept as
 * Gson parses it.
 */
data class RemainingTicketBean(
    val tag: String? = null,
    val ticketLeftInfo: Any? = null
)
