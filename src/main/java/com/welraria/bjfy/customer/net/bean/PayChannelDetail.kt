package com.welraria.bjfy.customer.net.bean

/**
 * Pay channel detail. No code reads or writes its fields yet.
 */
class PayChannelDetail
