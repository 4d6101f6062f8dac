package com.welraria.bjfy.customer.net.bean

/**
 * Coupon exchange result. No code reads or writes its fields yet.
 */
class CouponsExchangeBean
