package com.welraria.bjfy.customer.net.bean

/**
 * A customised line request of the user. No code reads or writes its fields yet.
 */
class MyLineCustomize
