package com.welraria.bjfy.customer.net.bean

/**
 * Search result. No code reads or writes its fields yet.
 */
class SearchListBean
