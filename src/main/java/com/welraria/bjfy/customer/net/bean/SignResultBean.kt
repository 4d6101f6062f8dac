package com.welraria.bjfy.customer.net.bean

/**
 * Sign query result. No code reads or writes its fields yet.
 */
class SignResultBean
