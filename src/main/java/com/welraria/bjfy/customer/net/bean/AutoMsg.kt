package com.welraria.bjfy.customer.net.bean

/**
 * A CustomerApi list element. No code reads or writes its fields yet.
 */
class AutoMsg
