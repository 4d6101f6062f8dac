package com.welraria.bjfy.customer.net.bean

/**
 * A lost-and-found item in detail. No code reads or writes its fields yet.
 */
class LostAndFoundDetailBean
