package com.welraria.bjfy.customer.net.bean

/**
 * Unsubscribe recovery result. No code reads or writes its fields yet.
 */
class ReUnsubscribeBean
