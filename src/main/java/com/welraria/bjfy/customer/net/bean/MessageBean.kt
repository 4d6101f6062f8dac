package com.welraria.bjfy.customer.net.bean

/**
 * A message. No code reads or writes its fields yet.
 */
class MessageBean
