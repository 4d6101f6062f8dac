package com.welraria.bjfy.customer.net.bean

/**
 * A message entry. No code reads or writes its fields yet.
 */
class MessageInfoBean
