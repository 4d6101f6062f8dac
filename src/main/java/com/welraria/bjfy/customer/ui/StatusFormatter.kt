/*
 * Turns server codes and raw values into display text, drawables and colours for the UI. Each text
 * mapper is a when over the code and returns an empty string for null or unknown codes. The two
 * amount formatters convert String, Int, Double or Float to Double first, and fall back to "" or
 * "--" on null or failed parsing.
 */
package com.welraria.bjfy.customer.ui

import android.graphics.Color
import com.blankj.utilcode.util.NumberUtils
import com.zd.traveller.baiyin.R

object StatusFormatter {
    /**
     * 出行状态文本
     * 未出行、已出行、已过期、已取消
     */
    fun getTravelStatus(status: Int?): String {


        return when (status) {
            0 -> "未出行"
            1 -> "已出行"
            2 -> "已过期"
            3 -> "已取消"
            else -> ""
        }


    }


    /**
     * Only the exact name "通勤" picks the first drawable; null or any other name, including "出游",
     * gets the second.
     */
    fun getTicketBackground(typeName: String?): Int {
        return if (typeName == "通勤") {
            R.drawable.bg_bc8ce_2
        } else {
            R.drawable.bg_32aeff_2
        }
    }

    /**
     * Uses the same "通勤" test as getTicketBackground so the colour matches the background;
     * parseColor reads the hex strings as ARGB.
     */
    fun getTicketColor(typeName: String?): Int {
        return if (typeName == "通勤") {
            Color.parseColor("#FF13B3B9")
        } else {
            Color.parseColor("#FF0891EB")
        }
    }

    // 行程类型名称
    fun getTripTypeName(tripType: String?): String {
        // Null and empty return "" here, because otherwise they would fall into else and show as
        // "出游".
        if (tripType.isNullOrEmpty()) return ""
        return when (tripType) {
            "1" -> "通勤"
            else -> "出游"
        }

    }

    // 支付方式名称
    fun getPaymentMethodName(payMethod: String?): String {
        // Codes "01" and "07" both map to "支付宝".
        return when (payMethod) {
            "01" -> "支付宝"
            "02" -> "微信"
            "03" -> "招商"
            "04" -> "在线账户"
            "05" -> "数字人民币"
            "06" -> "微信支付"
            "07" -> "支付宝"
            else -> ""
        }
    }

    // 支付类型名称
    fun getPaymentTypeName(type: String?): String {
        return when (type) {
            "01" -> "支付宝"
            "02" -> "微信"
            "03" -> "招商"
            "04" -> "在线账户"
            "05" -> "数字人民币"
            "20" -> "现金"
            else -> ""
        }
    }

    // 账户充值订单状态
    fun getFundOrderStatus(status: String?, type: String = ""): String {
        // Status "02" depends on type: "04" gives "已支付", and any other type, including the default
        // empty one, gives "已完成".
        return when (status) {
            "01" -> "未充值"
            "02" -> if (type == "04") "已支付" else "已完成"
            "03" -> "充值失败"
            "04" -> "未圈存"
            "05" -> "圈存失败"
            "06" -> "圈存中"
            "07" -> "圈存异常"
            "08" -> "待付款"
            "09" -> "支付中"
            "10" -> "支付失败"
            "11" -> "已取消"
            "12" -> "已退款"
            "13" -> "退款失败"
            "14" -> "提现中"
            "15" -> "提现失败"
            else -> ""
        }
    }

    // 账户流水支付结果
    fun getPayStatusText(payState: Int?): String {
        // States 3 and 8 both show "退款成功".
        return when (payState) {
            0 -> "待付款"
            1 -> "支付成功"
            2 -> "支付失败"
            3 -> "退款成功"
            4 -> "退款失败"
            5 -> "支付中"
            6 -> "退款中"
            7 -> "已关闭"
            8 -> "退款成功"
            else -> ""
        }
    }

    // 合同状态
    fun getContractStatusText(status: Int?): String {
        return when (status) {
            0 -> "未签约"
            1 -> "已签约"
            2 -> "解约中"
            3 -> "已解约"
            else -> ""
        }
    }

    // 支付渠道描述
    fun getPayChannelDesc(payChannel: String?): String {
        return when (payChannel) {
            "01" -> "支付宝先乘车后付款"
            "02" -> "微信"
            "03" -> "招行一网通"
            "04" -> "在线账户"
            "05" -> "数字人民币"
            "07" -> "北京银行京彩钱包"
            "09" -> "北京银行"
            else -> ""
        }
    }

    /**
     * Returns "" for null or empty, so callers never show "null".
     */
    fun getTextOrEmpty(content: String?): String {

        return if (content.isNullOrEmpty()) {
            ""
        } else {
            "$content"
        }
    }

    // 格式化金额，保留一位小数
    fun formatAmount(value: Any?): String {
        if (value == null) return ""
        return try {
            // Other types such as Long become 0.0 rather than failing; a non-numeric String throws
            // NumberFormatException, which is caught below.
            val number = when (value) {
                is String -> value.toDouble()
                is Int -> value.toDouble()
                is Double -> value
                is Float -> value.toDouble()
                else -> 0.0
            }
            NumberUtils.format(number, 1)
        } catch (e: Exception) {
            ""
        }
    }

    // 格式化金额（分转元）
    fun formatYuan(amount: Any?): String {
        // Null shows "--" here, whereas formatAmount returns "" for null.
        if (amount == null) return "--"
        return try {
            // The amount is in fen: 1234 becomes 12.34, which is then shown with two decimals as
            // "¥12.34".
            val value = when (amount) {
                is String -> amount.toDouble()
                is Int -> amount.toDouble()
                is Double -> amount
                is Float -> amount.toDouble()
                else -> 0.0
            }
            "¥${NumberUtils.format(value / 100.0, 2)}"
        } catch (e: Exception) {
            "--"
        }
    }
}
