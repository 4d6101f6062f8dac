package com.zd.calendarlibrary.calendarview

import java.io.Serializable

/** A day picked in the calendar: month is 1-based (1 = January). */
data class CalendarDate(
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0
) : Serializable
