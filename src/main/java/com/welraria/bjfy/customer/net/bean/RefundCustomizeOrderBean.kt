package com.welraria.bjfy.customer.net.bean

/**
 * The refund result of a custom-bus order. No code reads or writes its fields yet.
 */
class RefundCustomizeOrderBean
