package com.welraria.bjfy.customer.net.bean

/**
 * A news item. No code reads or writes its fields yet.
 */
class News
