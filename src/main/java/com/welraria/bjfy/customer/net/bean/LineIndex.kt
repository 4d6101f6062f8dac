package com.welraria.bjfy.customer.net.bean

/**
 * A line index entry. No code reads or writes its fields yet.
 */
class LineIndex
