package com.welraria.bjfy.customer.net.bean.nfc

/**
 * A code result of the senior-card checks. No code reads or writes its fields yet.
 */
class CodeBean
