/*
 * Shows one order's details for one of three order types read from the launching intent, and lets
 * the user pay for it, open card charging or check its refund status. initView sets which field
 * groups are visible for the order type and wires the click listeners once. onResume then calls
 * loadOrderDetail on every resume; it asks the view model for the order, stores it in journeyInfo
 * and fills the fields and status colours. The pay, NFC and refund handlers do nothing until a
 * successful load has set journeyInfo. Paying branches on the order's pay channel: "04" goes
 * through a password dialog kept in passwordDialog, and other channels fetch parameters from the
 * server and hand them to PayHelper together with payHandler, which shows the outcome when it
 * receives a message whose what equals payRequestCode.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils as UtilToast
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.nfc.charge.NfcChargeActivity
import com.welraria.bjfy.customer.ui.nfc.result.refund.RefundResultActivity
import com.welraria.bjfy.customer.util.DebounceUtils
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.PayHelper
import com.welraria.bjfy.customer.util.TextFormatUtils
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.IntentExt
import com.zd.corelibrary.ext.TextViewExt
import com.zd.corelibrary.ext.ToastExt

/**
 * The type argument binds viewModel, which serves queryOrder, queryRefund, checkPassword and
 * requestCharge below, to OrderDetailViewModel.
 */
class OrderDetailActivity : BaseActivity<OrderDetailViewModel>() {

    /**
     * Read from the intent on first access, which is in initView for orderType and in onResume
     * for orderId.
     */
    private val orderId: String by lazy { IntentExt.getString(intent, "orderId") }
    /**
     * Compared against "01", "02" and "03". Any other value leaves the layout's default
     * visibilities in initView and skips the type-specific fields in loadOrderDetail, but the
     * common fields are still filled.
     */
    private val orderType: String by lazy { IntentExt.getString(intent, "orderType") }

    /**
     * Holds whichever dialog is on screen, either password entry or the retry prompt. Each new
     * dialog dismisses the previous one before replacing it, so at most one is tracked.
     */
    private var passwordDialog: Dialog? = null
    /**
     * handleMessage acts only on messages whose what equals this value; messages with any other
     * what are ignored.
     */
    private val payRequestCode = 11

    /**
     * Null until the first successful loadOrderDetail and replaced on each later success. It is
     * not cleared on an error or an empty result, so the click handlers keep using the last order
     * that loaded.
     */
    private var journeyInfo: JourneyInfo? = null

    /**
     * The handler is created while the activity is being constructed, which happens on the main
     * thread. The no-argument Handler therefore binds to the main Looper, and handleMessage runs
     * where toasts may be shown.
     */
    private val payHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        /**
         * 处理支付结果消息。
         *
         * @param msg 支付结果消息
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                payRequestCode -> {
                    // For this what value, msg.obj must be a Map; it is wrapped in PayResult and
                    // only its resultStatus is read below.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    // Every outcome, success included, only shows a toast. The order is not
                    // reloaded here, so the displayed status changes at the next onResume or
                    // retry.
                    when (payResult.resultStatus) {
                        "9000" -> { // 支付成功
                            UtilToast.showShort("订单支付成功")
                        }
                        "6001" -> { // 用户取消支付
                            UtilToast.showShort("订单支付已取消")
                        }
                        "4000" -> { // 支付失败
                            UtilToast.showShort("订单支付失败")
                        }
                        "6002" -> { // 网络问题
                            UtilToast.showShort("订单支付网络连接出错，请重试")
                        }
                        "6004" -> { // 未获取到支付结果
                            UtilToast.showShort("未获取到支付结果，请稍后查询重试")
                        }
                        "5000" -> { // 重复请求
                            UtilToast.showShort("订单支付重复请求")
                        }
                        else -> { // 其他状态
                            UtilToast.showShort("支付错误")
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_order_detail
    }

    /**
     * Nothing is prepared here; the order is loaded from onResume so that it is fetched again on
     * every return to this screen.
     */
    override fun initData() {
    }

    /**
     * The visibilities set here depend only on orderType. loadOrderDetail toggles a different set
     * of views (rl_pay, tv_qc_rl and the trip end rows), so neither method overwrites the other's
     * choices.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // ① 根据订单类型切换字段区域
        when (orderType) {
            "01" -> { // 账户充值
                // Account recharge and card charging share ll_recharge_info. They differ only in
                // the tv_pay_channel label and in the three tv_*_ll rows that follow.
                TextViewExt.setText(findViewById<TextView>(R.id.tv_pay_channel), "账户充值")
                findViewById<LinearLayout>(R.id.ll_line_info).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_recharge_info).visibility = View.VISIBLE
                // 贴卡充值特有字段隐藏
                findViewById<LinearLayout>(R.id.tv_dd_pay_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tv_dd_car_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tv_qc_time_ll).visibility = View.GONE
            }
            "02" -> { // 行程
                findViewById<LinearLayout>(R.id.ll_line_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_recharge_info).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tv_dd_pay_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tv_dd_car_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tv_qc_time_ll).visibility = View.GONE
                // Trips also hide the pay time and pay type rows and show ll_zf_info instead.
                findViewById<LinearLayout>(R.id.tv_zf_time_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tv_zf_type_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_zf_info).visibility = View.VISIBLE
            }
            "03" -> { // 贴卡充值
                TextViewExt.setText(findViewById<TextView>(R.id.tv_pay_channel), "贴卡充值")
                findViewById<LinearLayout>(R.id.ll_line_info).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_recharge_info).visibility = View.VISIBLE
                // 贴卡充值特有字段显示
                findViewById<LinearLayout>(R.id.tv_dd_pay_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tv_dd_car_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tv_qc_time_ll).visibility = View.VISIBLE
            }
        }

        // ② 点击事件
        findViewById<RelativeLayout>(R.id.rl_pay).setOnClickListener { onPayClick() }
        findViewById<TextView>(R.id.tv_goNfc).setOnClickListener { onGoNfcClick() }
        findViewById<TextView>(R.id.tv_refund).setOnClickListener { onRefundClick() }
        // Each ?. ends the chain quietly when the state view, its error view or the retry button
        // is absent. The error callback in loadOrderDetail sets an equivalent retry listener
        // again.
        findViewById<MultiStateView>(R.id.stateView)
            ?.getViewForState(MultiStateView.ViewState.ERROR)
            ?.findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)
            ?.setOnClickListener { onRetryClick() }
    }

    private fun onPayClick() {
        // When DebounceUtils.isNotFastClick returns false, the click ends with nothing done.
        if (!DebounceUtils.isNotFastClick()) return
        // Before any order has loaded this press does nothing. payJourney takes amount and
        // payChannel from the loaded order, not from the intent.
        journeyInfo?.let { payJourney(it) }
    }

    private fun onGoNfcClick() {
        // No extras are passed to NfcChargeActivity; the guard only requires that an order has
        // loaded.
        if (journeyInfo == null) return
        startActivity(Intent(this, NfcChargeActivity::class.java))
    }

    private fun onRefundClick() {
        if (!DebounceUtils.isNotFastClick()) return
        if (journeyInfo == null) return
        // The refund query uses the intent's orderId. journeyInfo serves only as the "order
        // loaded" gate.
        queryRefundStatus()
    }

    private fun onRetryClick() {
        loadOrderDetail()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that returning from NfcChargeActivity,
        // RefundResultActivity or any other screen shows the current status.
        loadOrderDetail()
    }

    /**
     * 加载订单详情。
     * 请求成功后根据订单状态设置支付按钮可见性和状态文字颜色。
     */
    private fun loadOrderDetail() {
        // Three outcomes: non-null info fills the screen, null info shows the EMPTY state, and an
        // error shows the ERROR state with the pay button hidden.
        viewModel.queryOrder(
            orderId = orderId,
            success = { info ->
                if (info != null) {
                    // Stored before the views are filled, so any click after this point acts on
                    // the newly loaded order.
                    journeyInfo = info
                    findViewById<MultiStateView>(R.id.stateView)
                        .setViewState(MultiStateView.ViewState.CONTENT)
                    // 先恢复默认的显示状态和文字颜色
                    findViewById<RelativeLayout>(R.id.rl_pay).visibility = View.GONE
                    // The when below only turns the pay button, tv_qc_rl and the red colour on.
                    // Without this reset, values from an earlier load would remain after the
                    // status changes on a reload.
                    findViewById<LinearLayout>(R.id.tv_qc_rl).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay_status).setTextColor(resources.getColor(com.zd.traveller.baiyin.R.color.black65))
                    findViewById<TextView>(R.id.tv_pay_info_status).setTextColor(resources.getColor(com.zd.traveller.baiyin.R.color.black45))

                    // 根据订单状态切换文字颜色
                    info.orderStatus?.let { orderStatus ->
                        when (orderStatus) {
                            "03", "10", "13" -> {
                                // 红色
                                if (info.orderStatus == "13" && orderType == "03") {
                                    // Status "13" shows tv_qc_rl only for card charging orders;
                                    // for the other types it only turns the two status labels red.
                                    findViewById<LinearLayout>(R.id.tv_qc_rl).visibility = View.VISIBLE
                                }
                                findViewById<TextView>(R.id.tv_pay_status)
                                    .setTextColor(resources.getColor(com.zd.traveller.baiyin.R.color.color_f5222d))
                                findViewById<TextView>(R.id.tv_pay_info_status)
                                    .setTextColor(resources.getColor(com.zd.traveller.baiyin.R.color.color_f5222d))
                            }
                            "04", "05" -> {
                                // 贴卡充值时显示 tv_qc_rl 区域
                                if (orderType == "03") {
                                    // Example: a card charging order in "04" shows tv_qc_rl with
                                    // the default black65/black45 colours, while "05" shows it in
                                    // red. For other order types these statuses change nothing.
                                    findViewById<LinearLayout>(R.id.tv_qc_rl).visibility = View.VISIBLE
                                    // 仅 05 时显示红色
                                    if (info.orderStatus == "05") {
                                        findViewById<TextView>(R.id.tv_pay_status)
                                            .setTextColor(resources.getColor(com.zd.traveller.baiyin.R.color.color_f5222d))
                                        findViewById<TextView>(R.id.tv_pay_info_status)
                                            .setTextColor(resources.getColor(com.zd.traveller.baiyin.R.color.color_f5222d))
                                    }
                                }
                            }
                            "08" -> {
                                // 仅账户充值订单显示去支付按钮
                                if (orderType == "01") {
                                    // With status "08", trip and card charging orders keep the pay
                                    // button hidden. Account recharge orders reveal it, and its
                                    // click leads to payJourney.
                                    findViewById<RelativeLayout>(R.id.rl_pay).visibility =
                                        View.VISIBLE
                                }
                            }
                            else -> {}
                        }
                    }
                    // Fills the fields that belong to each type. An unrecognised type skips this
                    // block and gets only the common fields that follow.
                    when (orderType) {
                        "01" -> { // 账户充值
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.tv_pay_info_amount),
                                StatusFormatter.formatYuan(info.orderAmount)
                            )
                        }
                        "02" -> { // 行程
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.tv_bus_name),
                                info.getInLineInfo
                            )
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.tv_station_name),
                                info.getInStation
                            )
                            // Example: a null or "" end station gives the label "乘车时间 : " plus the
                            // boarding time and hides both end rows. A non-empty end station
                            // switches the label to "上车时间 : " and shows the station and alight
                            // time.
                            if (info.getOutStation.isNullOrEmpty()) {
                                // 无终点信息，显示单行上车时间，隐藏终点行
                                TextViewExt.setText(
                                    findViewById<TextView>(R.id.tv_order_time_up),
                                    "乘车时间 : " + info.getInTime
                                )
                                // Visibility is set in both branches on each load, because a
                                // reload can move the order from one case to the other.
                                findViewById<TextView>(R.id.tv_order_time_down).visibility =
                                    View.GONE
                                findViewById<TextView>(R.id.tv_station_name_end).visibility =
                                    View.GONE
                            } else {
                                TextViewExt.setText(
                                    findViewById<TextView>(R.id.tv_order_time_up),
                                    "上车时间 : " + info.getInTime
                                )
                                findViewById<TextView>(R.id.tv_order_time_down).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_station_name_end).visibility =
                                    View.VISIBLE
                                TextViewExt.setText(
                                    findViewById<TextView>(R.id.tv_station_name_end),
                                    info.getOutStation
                                )
                            }
                            // The alight time text is written in both cases. When there is no end
                            // station the view has just been hidden, so the text is not visible.
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.tv_order_time_down),
                                "下车时间 : " + info.getOutTime
                            )
                            // Trip amounts are formatted with TextFormatUtils.formatAmount, while
                            // both recharge types format orderAmount with
                            // StatusFormatter.formatYuan.
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.con_info_sfje),
                                TextFormatUtils.formatAmount(info.realAmount)
                            )
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.con_info_xcpja),
                                TextFormatUtils.formatAmount(info.orderAmount)
                            )
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.con_info_gjyh),
                                TextFormatUtils.formatAmount(info.discountAmt)
                            )
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.con_info_yhjdk),
                                TextFormatUtils.formatAmount(info.deductionAmt)
                            )
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.con_info_xcpj),
                                StatusFormatter.getPayStatusText(info.payStatus)
                            )
                        }
                        "03" -> { // 贴卡充值
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.tv_pay_info_amount),
                                StatusFormatter.formatYuan(info.orderAmount)
                            )
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.tv_dd_pay_status),
                                StatusFormatter.getPayStatusText(info.payStatus)
                            )
                            TextViewExt.setText(findViewById<TextView>(R.id.tv_dd_pay_car), info.cardNo)
                            TextViewExt.setText(
                                findViewById<TextView>(R.id.tv_qc_time),
                                info.tradeTime
                            )
                        }
                    }
                    // Written for every order type, whatever rows initView left visible. A null
                    // payTime is shown as "--" in both time fields.
                    TextViewExt.setText(
                        findViewById<TextView>(R.id.con_info_zffs),
                        StatusFormatter.getPaymentMethodName(info.payChannel)
                    )
                    TextViewExt.setText(findViewById<TextView>(R.id.con_info_kksj), info.payTime ?: "--")
                    TextViewExt.setText(
                        findViewById<TextView>(R.id.tv_dd_type),
                        StatusFormatter.getPaymentMethodName(info.payChannel)
                    )
                    TextViewExt.setText(findViewById<TextView>(R.id.tv_dd_time), info.payTime ?: "--")
                    TextViewExt.setText(findViewById<TextView>(R.id.tv_order_num), info.orderId)
                    TextViewExt.setText(findViewById<TextView>(R.id.tv_ordered_time), info.createTime)
                    // Both status labels get the same text; their colour was chosen above from
                    // orderStatus and orderType.
                    TextViewExt.setText(findViewById<TextView>(R.id.tv_pay_status), StatusFormatter.getFundOrderStatus(info.orderStatus))
                    TextViewExt.setText(findViewById<TextView>(R.id.tv_pay_info_status), StatusFormatter.getFundOrderStatus(info.orderStatus))
                } else {
                    // journeyInfo keeps any earlier order here, so the click handlers still act on
                    // it even though the content is hidden.
                    findViewById<MultiStateView>(R.id.stateView)
                        .setViewState(MultiStateView.ViewState.EMPTY)
                }
            },
            error = {
                findViewById<RelativeLayout>(R.id.rl_pay).visibility = View.GONE
                findViewById<MultiStateView>(R.id.stateView)
                    .setViewState(MultiStateView.ViewState.ERROR)
                // 为 Error 视图内的重试按钮绑定点击事件
                findViewById<MultiStateView>(R.id.stateView)
                    .getViewForState(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)
                    ?.setOnClickListener { loadOrderDetail() }
            }
        )
    }

    /**
     * 查询退款状态并根据结果跳转退款结果页。
     * status 为 "0" 或 "1" 时以不同的结果类型打开退款结果页。
     */
    private fun queryRefundStatus() {
        // The refund query is keyed by the intent's orderId, the same id used to load the page.
        viewModel.queryRefund(
            orderId = orderId,
            success = { data ->
                data?.let {
                    // Status "0" opens the result page as a success and "1" as a failure. Both
                    // pass orderRefundType with the returned card number, amount and order id. Any
                    // other status, or null data, does nothing and shows no message.
                    when (it.status) {
                        "0" -> {
                            RefundResultActivity.start(
                                this@OrderDetailActivity,
                                RefundResultActivity.typeRefundSuccess,
                                RefundResultActivity.orderRefundType,
                                it.cardNo,
                                refundAmount = it.refundAmount,
                                orderId = it.orderId
                            )
                        }
                        "1" -> {
                            RefundResultActivity.start(
                                this@OrderDetailActivity,
                                RefundResultActivity.typeRefundFailure,
                                RefundResultActivity.orderRefundType,
                                it.cardNo,
                                refundAmount = it.refundAmount,
                                orderId = it.orderId
                            )
                        }
                        else -> {
                        }
                    }
                }
            },
            error = { apiEx ->
                // 提示组件不可用时退回系统 Toast
                try {
                    ToastUtils.show(apiEx.message.toString())
                } catch (e: Exception) {
                    // Shown centred and built on the application context.
                    val toast = Toast.makeText(applicationContext, apiEx.message.toString(), Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        )
    }

    /**
     * 根据当前支付渠道为订单发起支付。
     *
     * 支付渠道为 "04" 时弹出密码输入框，其他渠道请求支付参数后拉起支付。
     */
    private fun payJourney(journeyInfo: JourneyInfo) {
        // 支付渠道为 "04" 时先输入支付密码
        if (journeyInfo.payChannel == "04") {
            // The amount string must be an integer; a null amount becomes 0. Example: "2500" is
            // passed on as 2500. The amount field is used here, not the orderAmount shown on
            // screen.
            showPasswordDialog(
                journeyInfo.orderId,
                (journeyInfo.amount ?: "0").toInt()
            )
        } else {
            // payChannel is passed on as payType. launchPayment later acts only on "06" and "07",
            // so other channels stop after the charge request.
            requestChargeParams(
                (journeyInfo.amount ?: "0").toInt(),
                journeyInfo.payChannel,
                journeyInfo.orderId
            )
        }
    }

    /**
     * 显示支付密码输入弹窗。
     *
     * @param orderId 订单编号
     * @param amount  支付金额
     */
    private fun showPasswordDialog(orderId: String?, amount: Int) {
        // Dismissing first keeps only one dialog on screen when this is reopened from the retry
        // prompt.
        passwordDialog?.dismiss()
        // The first callback passed to the dialog is empty; the second receives the entered
        // password and submits it with the same order id and amount.
        passwordDialog = DialogFactory.createPasswordDialog(this, amount, { }, { password ->
            payWithPassword(password, orderId, amount)
        })
        // Non-null because it was assigned on the line above.
        passwordDialog!!.show()
    }

    /**
     * 提交支付密码，成功后刷新订单。失败时弹出重试对话框。
     *
     * @param password 用户输入的支付密码
     * @param orderId  订单编号
     * @param amount   支付金额
     */
    private fun payWithPassword(password: String, orderId: String?, amount: Int) {
        // Success reloads the order so that its status and the pay button reflect the payment.
        // Failure replaces the current dialog with a prompt whose first callback reopens password
        // entry with the same order and amount, and whose second callback only closes the prompt.
        viewModel.checkPassword(
            password = password,
            orderId = orderId,
            success = {
                // 成功后刷新订单
                loadOrderDetail()
            },
            error = { apiEx ->
                passwordDialog?.dismiss()
                passwordDialog = DialogFactory.createDialog(
                    this,
                    "支付密码错误，请重试",
                    null,
                    "忘记密码",
                    "重试",
                    "#D91A1A1A",
                    "#FF00A862",
                    { showPasswordDialog(orderId, amount) },
                    { passwordDialog?.dismiss() }
                )
                passwordDialog!!.show()
            }
        )
    }

    /**
     * 请求支付参数，成功后拉起支付。
     *
     * @param amount       支付金额
     * @param payType      支付渠道
     * @param orderId      订单编号
     */
    private fun requestChargeParams(amount: Int, payType: String?, orderId: String?) {
        // A null chargeData on success does nothing. On an error, only the exception message is
        // shown as a toast.
        viewModel.requestCharge(
            amount = amount,
            payType = payType,
            orderId = orderId,
            success = { chargeData ->
                chargeData?.let { launchPayment(payType, it.payparm) }
            },
            error = { apiEx ->
                ToastExt.showToast(this,apiEx.message.toString())
            }
        )
    }

    /**
     * 根据支付类型拉起对应的支付。
     *
     * @param payType     支付渠道（"06" / "07"，其他渠道不处理）
     * @param payParam    由服务端返回的支付参数字符串
     */
    private fun launchPayment(payType: String?, payParam: String) {
        // Channel "07" maps to PayHelper's getAliPayType and "06" to getWxPayType. Any other
        // channel returns before PayHelper is called.
        val paymentType = when (payType) {
            "07"  -> PayHelper.payTypes.getAliPayType()
            "06"  -> PayHelper.payTypes.getWxPayType()
            else  -> return
        }
        // A new PayHelper is made for each payment, and payHandler is passed to it so that the
        // result is handled in handleMessage above.
        PayHelper().pay(this, paymentType, payParam, payHandler, "CustomOrderDetailActivity")
    }
}
