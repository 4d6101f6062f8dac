/*
 * Shows the detail of an account funds order, which is either a top-up or a withdrawal. onResume
 * calls refreshOrder, which asks the view model for the order detail and fills both the top-up and
 * the withdrawal sections, then shows only the one matching orderType. A null detail switches to
 * the empty state. A failure switches to the error state and wires its retry button back to
 * refreshOrder. The loaded detail is kept in journeyInfo, so the pay button can pass it to the
 * inherited payOrderInfo.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.util.DebounceUtils
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.stringExtra

class TopUpOrderActivity : AbstractOrderActivity<MyOrderViewModel>() {

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_top_up_order
    }

    override fun initView(saveInstanceState: Bundle?) {

        // The visibility of this button is set later in refreshOrder from the order status.
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            onPayClick()
        }

    }

    /**
     * Stays null until a load returns a non-null detail, and while it is null onPayClick does
     * nothing.
     */
    private var journeyInfo: JourneyInfo? = null

    override fun refreshOrder() {
        // The retry button is looked up inside the error view on each failure, and its listener
        // runs this same method again.
        viewModel.fetchOrderDetail(orderId,
            success = { detail ->
                if (detail != null) {
                    findViewById<MultiStateView>(R.id.stateView).viewState = MultiStateView.ViewState.CONTENT

                    // Only orderType "01" selects the top-up layout, and any other value,
                    // including null, is treated as a withdrawal.
                    val isTopUp = detail.orderType == "01"

                    journeyInfo = detail

                    findViewById<TextView>(R.id.tv_order_type).text =
                        if (isTopUp) "账户充值" else "账户提现"
                    // The pay button is shown only when orderStatus equals "08", and every other
                    // status hides it.
                    findViewById<TextView>(R.id.tv_pay).visibility =
                        if (detail.orderStatus == "08") View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_order_status).setTextColor(
                        getStatusColor(
                            detail.orderStatus
                        )
                    )
                    findViewById<TextView>(R.id.tv_order_status).text =
                        StatusFormatter.getFundOrderStatus(detail.orderStatus)

                    // The header amount is orderAmount for a top-up and withdrawAmount otherwise,
                    // both passed through formatYuan.
                    findViewById<TextView>(R.id.tv_pay_info_amount).text =
                        StatusFormatter.formatYuan(
                            if (isTopUp) detail.orderAmount else detail.withdrawAmount
                        )

                    findViewById<LinearLayout>(R.id.ll_top_up).visibility =
                        if (isTopUp) View.VISIBLE else View.GONE

                    // Labels are padded with full-width spaces so that all labels in one section
                    // are the same width: the top-up labels are 5 characters wide (for example
                    // 订单号： plus one space) and the withdrawal labels are 7 characters wide.
                    findViewById<TextView>(R.id.tv_top_up_order_id).text =
                        buildColoredText("订单号：　", detail.orderId)

                    findViewById<TextView>(R.id.tv_pay_time).text =
                        buildColoredText("支付时间：", detail.payTime)
                    findViewById<TextView>(R.id.tv_dd_type).text = buildColoredText(
                        "支付方式：",
                        StatusFormatter.getPaymentMethodName(detail.payChannel)
                    )
                    findViewById<TextView>(R.id.tv_ordered_time).text =
                        buildColoredText("下单时间：", detail.createTime)

                    // Both sections get their text filled whatever the type, and only this
                    // visibility and the one on ll_top_up decide which section is seen.
                    findViewById<LinearLayout>(R.id.ll_withdrawal).visibility =
                        if (!isTopUp) View.VISIBLE else View.GONE


                    findViewById<TextView>(R.id.tv_withdrawal_order_id).text =
                        buildColoredText("订单号：　　　", detail.orderId)
                    findViewById<TextView>(R.id.tv_withdrawal_time).text =
                        buildColoredText("申请提现时间：", detail.withdrawApplyTime)
                    findViewById<TextView>(R.id.tv_withdrawal_amount).text =
                        buildColoredText(
                            "提现金额：　　",
                            StatusFormatter.formatYuan(detail.withdrawAmount)
                        )
                    findViewById<TextView>(R.id.tv_account_time).text =
                        buildColoredText("到账时间：　　", detail.withdrawSuTime)
                    findViewById<TextView>(R.id.tv_withdrawal_channel).text =
                        buildColoredText(
                            "提现渠道：　　",
                            StatusFormatter.getPaymentTypeName(detail.withdrawChannel)
                        )
                    findViewById<TextView>(R.id.tv_withdrawal_fee).text =
                        buildColoredText(
                            "提现手续费：　",
                            StatusFormatter.formatYuan(detail.withdrawFee)
                        )
                    findViewById<TextView>(R.id.tv_withdrawal_account).text =
                        buildColoredText("提现账号：　　", detail.withdrawAccount)
                    findViewById<TextView>(R.id.tv_withdrawal_id).text =
                        buildColoredText("提现订单号：　", detail.withdrawId)
                } else {
                    // A successful call with no detail shows the empty state and leaves
                    // journeyInfo unchanged.
                    findViewById<MultiStateView>(R.id.stateView).viewState = MultiStateView.ViewState.EMPTY
                }
            },
            error = {
                findViewById<MultiStateView>(R.id.stateView).viewState = MultiStateView.ViewState.ERROR

                findViewById<MultiStateView>(R.id.stateView).getViewForState(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)
                    ?.setOnClickListener { refreshOrder() }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the foreground. It is also the first load, since initData
        // does nothing.
        refreshOrder()
    }

    private val orderId by lazy {
        // Read from the intent once, on first use, which is the first refreshOrder call from
        // onResume.
        intent.stringExtra("orderId")
    }

    private fun onPayClick() {
        // Repeated taps that DebounceUtils rejects are dropped before anything else runs.
        if (!DebounceUtils.isNotFastClick()) return
        // A tap before any order detail has loaded is ignored.
        journeyInfo?.let {
            payOrderInfo(it)
        }
    }

}
