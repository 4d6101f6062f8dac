/*
 * Shared base for order screens. It sends an order to payment, shows the payment-password dialog
 * and builds coloured order text, while the companion picks and starts the detail screen for an
 * order type. Payment starts in requestPayOrder or payOrderInfo. Channel "04" goes through the
 * password dialog and the view model's payWithPassword, which calls the subclass's refreshOrder on
 * success. Every other channel fetches charge parameters from the view model and hands them to
 * PayHelper, with results coming back through the handler on the main looper. payDialog holds
 * whichever password or error dialog is current, so each new dialog first dismisses the old one.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.blankj.utilcode.util.NumberUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.PayHelper
import com.zd.corelibrary.ext.showToast

/**
 * 订单相关抽象基类
 * 抽取通用方法: 支付/支付密码弹窗/订单跳转
 */
abstract class AbstractOrderActivity<VM : MyOrderViewModel> : BaseActivity<VM>() {

    // 支付密码弹窗
    private var payDialog: Dialog? = null

    // 支付结果回调 handler
    @SuppressLint("HandlerLeak")
    val handler: Handler = OrderPayHandler(Looper.getMainLooper())

    // ========== 支付入口 ==========

    /**
     * 发起第三方支付
     * @param payChannel 支付渠道
     * @param payParam 支付参数
     */
    private fun launchPayment(payChannel: String?, payParam: String) {
        // Channel "01" maps to PayHelper's Alipay type and "02" to its WeChat Pay type. Any other
        // channel, including null, returns with no payment and no message.
        val payType = when (payChannel) {
            "01" -> PayHelper.payTypes.getAliPayType()
            "02" -> PayHelper.payTypes.getWxPayType()
            else -> return
        }
        // The shared main-looper handler is what later receives the payment result; the concrete
        // subclass's simple class name is passed along.
        PayHelper().pay(this, payType, payParam, handler, this::class.java.simpleName)
    }

    /**
     * 支付订单 - 使用简化版 Journey 类型
     */
    fun requestPayOrder(order: Journey) {
        // Channel "04" asks for the payment password instead of a third-party charge; either way
        // the amount is converted to Int first.
        if (order.payChannel == "04") {
            // 显示支付密码弹窗
            showPasswordDialog(order.orderId, order.amount.toInt())
        } else {
            requestPayCharge(order.amount.toInt(), order.payChannel, order.orderId)
        }
    }

    /**
     * 支付订单 - 使用详细版 JourneyInfo 类型
     */
    fun payOrderInfo(order: JourneyInfo) {
        val isBalancePay = order.payChannel == "04"
        if (isBalancePay) {
            // A missing amount is treated as "0". The text must be a whole number, because toInt
            // throws on anything else, such as "12.5".
            showPasswordDialog(order.orderId, (order.amount ?: "0").toInt())
        } else {
            val amount = order.amount ?: "0"
            requestPayCharge(amount.toInt(), order.payChannel, order.orderId)
        }
    }

    /**
     * 构建带颜色的文本 SpannableString
     * 用于订单状态等需要分色显示的场景
     */
    fun buildColoredText(suffix: String, value: String?): SpannableString {
        // Null or empty values show as "--". The suffix text is placed first, so suffix "状态：" with
        // a null value gives "状态：--", grey over 0..3 and dark over 3..5.
        val displayValue = if (value.isNullOrEmpty()) "--" else value
        val text = suffix + displayValue
        val spannableString = SpannableString.valueOf(text)

        // 前缀颜色 - 灰色
        val prefixColor = Color.parseColor("#73000000")
        // 值颜色 - 深色
        val valueColor = Color.parseColor("#D9000000")

        // Both colours are black with different alpha (0x73 and 0xD9), so the leading text looks
        // lighter than the value. The two spans meet at suffix.length without overlapping.
        spannableString.setSpan(
            ForegroundColorSpan(prefixColor),
            0, suffix.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(valueColor),
            suffix.length, suffix.length + displayValue.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * 显示支付密码弹窗
     */
    private fun showPasswordDialog(orderId: String?, amount: Int) {
        // Dismissing first keeps a single dialog on screen, since payDialog is overwritten with
        // the new one.
        payDialog?.dismiss()
        // The first callback does nothing. The second receives the entered password and checks it
        // for the same order and amount.
        payDialog = DialogFactory.createPasswordDialog(
            this,
            amount,
            { },
            { password ->
                verifyPassword(password, orderId, amount)
            }
        )
        payDialog!!.show()
    }

    /**
     * 验证支付密码 - 校验成功后刷新订单
     */
    private fun verifyPassword(passwordParam: String, orderId: String?, amount: Int) {
        viewModel.payWithPassword(passwordParam, orderId, {
            refreshOrder()
        }) {
            // 校验失败 弹出对话框提示
            payDialog?.dismiss()
            // On failure the password dialog is replaced by an error dialog. One callback reopens
            // the password dialog for the same order and amount; the other only dismisses the
            // error dialog.
            payDialog = DialogFactory.createDialog(
                this,
                "支付密码错误，请重试",
                null,
                "忘记密码",
                "重试",
                "#D91A1A1A",
                "#FF13B3B9",
                { showPasswordDialog(orderId, amount) },
                { payDialog?.dismiss() }
            )
            payDialog!!.show()
        }
    }

    /**
     * 请求第三方支付凭证
     */
    fun requestPayCharge(amount: Int, payChannel: String?, orderId: String?) {
        // Null result data gives no payment and no message; otherwise its payparm goes to
        // launchPayment with the same channel. Errors show the exception's message as a toast.
        viewModel.getChargeParams(amount, payChannel, orderId,
            {
                it?.let { data ->
                    launchPayment(payChannel, data.payparm)
                }
            },
            {
                showToast(it.message.toString())
            }
        )
    }

    /**
     * 刷新订单 - 子类实现
     */
    abstract fun refreshOrder()

    /** 价格说明提示 - 子类按需实现 */
    open fun showPriceTip() {}

    // ========== 订单跳转辅助方法 ==========

    /**
     * 订单跳转及展示辅助方法
     */
    companion object OrderHelper {

        /**
         * 根据订单类型获取跳转目标 Activity
         * @param orderType 订单类型
         * @return Activity 类，null 表示未知类型
         */
        fun getOrderActivityClass(orderType: String?): Class<out AbstractOrderActivity<MyOrderViewModel>>? {
            // Types "01" and "07" share the top-up screen; null or unknown types give null.
            return when (orderType) {
                "04" -> CustomOrderDetailActivity::class.java
                "01", "07" -> TopUpOrderActivity::class.java
                "02" -> ConsumptionOrderActivity::class.java
                "03" -> CircleDepositOrderActivity::class.java
                else -> null
            }
        }

        /**
         * 启动订单详情 Activity
         * @param context 上下文
         * @param orderId 订单ID
         * @param orderType 订单类型
         */
        fun startOrderDetail(
            context: android.content.Context,
            orderId: String?,
            orderType: String?
        ) {
            // Unknown or null order types return without starting anything. The order is passed to
            // the detail screen as the "orderId" and "orderType" extras.
            val activityClass = getOrderActivityClass(orderType) ?: return
            val intent = android.content.Intent(context, activityClass)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderType", orderType)
            context.startActivity(intent)
        }

        /**
         * 获取订单状态颜色
         * @param status 订单状态
         * @return 颜色值
         */
        fun getStatusColor(status: String?): Int {
            // These seven status codes are red. Every other status, including null, is grey with
            // alpha 0xA6.
            return when (status) {
                "04", "05", "15", "03", "07", "10", "13" -> Color.parseColor("#F5222D") // 红色
                else -> Color.parseColor("#A6000000") // 灰色
            }
        }

        /**
         * 格式化金额显示
         * @param amount 金额(分)
         * @param unit 单位(默认¥)
         * @return 格式化后的金额字符串，null 或解析失败返回 "--"
         */
        fun formatAmount(amount: Any?, unit: String = "¥"): String {
            // Amounts are in fen and are divided by 100, then formatted with two decimals. For
            // example, 1234 or "1234" gives "¥12.34", and with unit "元" it gives "12.34元". Text
            // that is not a number throws inside the try, so the result is "--".
            if (amount == null) return "--"
            return try {
                // Strings and numbers of any type (Int, Long, Float, Double) are parsed. Other
                // types give "--".
                val value = when (amount) {
                    is String -> amount.toDouble()
                    is Int -> amount.toDouble()
                    is Double -> amount
                    is Number -> amount.toDouble()
                    else -> return "--"
                }
                val formatted = NumberUtils.format(value / 100.0, 2)
                // ¥ 放在金额前，其他单位放在金额后
                if (unit == "¥") unit + formatted else formatted + unit
            } catch (e: Exception) {
                "--"
            }
        }
    }
}
