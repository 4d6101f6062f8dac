package com.welraria.bjfy.customer.net.bean.nfc

/**
 * Senior-card holder information. No code reads or writes its fields yet.
 */
class OldManInfoBean
