package com.welraria.bjfy.customer.net.bean

/**
 * A short order entry. No code reads or writes its fields yet.
 */
class SimpleOrderInfoBean
