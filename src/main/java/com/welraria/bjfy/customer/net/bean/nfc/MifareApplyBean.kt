package com.welraria.bjfy.customer.net.bean.nfc

/**
 * The next Mifare card step. No code reads or writes its fields yet.
 */
class MifareApplyBean
