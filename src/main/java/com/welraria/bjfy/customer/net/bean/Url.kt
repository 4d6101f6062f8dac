package com.welraria.bjfy.customer.net.bean

/**
 * A URL entry. No code reads or writes its fields yet.
 */
class Url
