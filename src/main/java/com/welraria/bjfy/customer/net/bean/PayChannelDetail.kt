package com.welraria.bjfy.customer.net.bean

/**
 * What the user signed for one pay channel (BindChanelDetailActivity): signType 1 signed, 2 being
 * cancelled; for digital RMB ("05") also the bank and the phone number it is bound with.
 */
data class PayChannelDetail(
    val channelId: String? = null,
    val channelName: String? = null,
    val signType: Int = 0,
    val signTime: String? = null,
    val bankName: String? = null,
    val phoneNum: String? = null
)
