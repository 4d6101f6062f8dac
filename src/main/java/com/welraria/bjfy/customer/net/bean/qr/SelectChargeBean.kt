package com.welraria.bjfy.customer.net.bean.qr

/** One top-up amount tile (yuan) and whether it is selected. Local only. */
class SelectChargeBean(
    var isSelect: Boolean = false,
    var value: String? = null
)
