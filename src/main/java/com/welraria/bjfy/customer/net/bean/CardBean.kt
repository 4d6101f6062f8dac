package com.welraria.bjfy.customer.net.bean

/**
 * Card info. No code reads or writes its fields yet.
 */
class CardBean
