package com.welraria.bjfy.customer.net.bean

/**
 * Information page data. No code reads or writes its fields yet.
 */
class Information
