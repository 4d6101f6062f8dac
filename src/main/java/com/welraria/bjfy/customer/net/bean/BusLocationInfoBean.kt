package com.welraria.bjfy.customer.net.bean

/**
 * Bus location info. No code reads or writes its fields yet.
 */
class BusLocationInfoBean
