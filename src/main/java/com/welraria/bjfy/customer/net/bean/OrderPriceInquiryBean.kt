package com.welraria.bjfy.customer.net.bean

/**
 * The refund price inquiry result of a custom-bus order. No code reads or writes its fields yet.
 */
class OrderPriceInquiryBean
