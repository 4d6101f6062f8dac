package com.welraria.bjfy.customer.net.bean

/**
 * A feedback business type. No code reads or writes its fields yet.
 */
class FeedBackBusinessType
