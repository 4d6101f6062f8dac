package com.welraria.bjfy.customer.net.bean

/**
 * An agreement entry of the Mine tab. No code reads or writes its fields yet.
 */
class MineAgreement
