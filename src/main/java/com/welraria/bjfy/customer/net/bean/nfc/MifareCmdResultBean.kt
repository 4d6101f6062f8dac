package com.welraria.bjfy.customer.net.bean.nfc

/**
 * The result of one Mifare card command (sent as cmdListResult). No code reads or writes its fields yet.
 */
class MifareCmdResultBean
