package com.welraria.bjfy.customer.net.bean.nfc

/**
 * The insurance pay page. No code reads or writes its fields yet.
 */
class PayHtmlBean
