package com.welraria.bjfy.customer.net.bean.nfc

/**
 * One step of an NFC top-up. finishFlag 1 means done, with result 1 success / 2 failure;
 * otherwise capduList holds the next commands to run on the card. amount is in fen.
 */
data class TopUPBean(
    val finishFlag: Int = 0,
    val result: Int = 0,
    val capduList: List<WriteCardBean> = emptyList(),
    val amount: String = "",
    val orderId: String = "",
    val cardNo: String = "",
    val cardType: Int = 0,
    val handleFlag: Int = 0,
    val taskIndex: Int = 0
)
