/*
 * Mutable nested model: a payment type holds channels, and each channel holds banks, both with a
 * writable isSelected flag. Among all the fields, only phoneNum, couponMsg and walletId are
 * declared nullable.
 */
package com.welraria.bjfy.customer.net.bean

data class PayChannelBean(
    var payType: Int,
    var channelsInfo: List<ChannelInfo>
) {
    data class ChannelInfo(
        var channelId: String,
        var signType: Int,
        var isSelected: Boolean,
        var defaultChannel: Int,
        var bankInfo: List<BankInfo>,
        var isSupportRealName: Int,
        var channelIconUrl: String
    ) {
        data class BankInfo(
            var bankCode: String,
            var bankName: String,
            var defaultBank: Int,
            var signBankStatus: Int,
            var isSelected: Boolean,
            var iconUrl: String,
            var phoneNum: String?,
            var couponMsg: String?,
            var walletId: String?
        )
    }
}
