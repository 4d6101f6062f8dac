package com.welraria.bjfy.customer.net.bean

/**
 * Account cancellation result. No code reads or writes its fields yet.
 */
class UserLogoutBean
