package com.welraria.bjfy.customer.net.bean

/**
 * A lost-and-found item in the list. No code reads or writes its fields yet.
 */
class LostAndFoundListBean
