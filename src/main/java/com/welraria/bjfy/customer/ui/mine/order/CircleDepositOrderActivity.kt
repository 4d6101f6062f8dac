/*
 * Shows the detail of one deposit order, loaded by the ID in the launching intent, and lets the
 * user request a refund or open the NFC charge screen. refreshOrder asks the view model for the
 * order, keeps the result in journeyInfo and switches the MultiStateView to content, empty or
 * error. onResume calls refreshOrder, so the data is reloaded each time the screen comes back to
 * the front. The refund and NFC buttons do nothing until a successful load has set journeyInfo.
 * The status in the refund response picks the success or failure variant of RefundResultActivity,
 * and request errors are shown as a toast.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.nfc.charge.NfcChargeActivity
import com.welraria.bjfy.customer.ui.nfc.result.refund.RefundResultActivity
import com.welraria.bjfy.customer.util.DebounceUtils
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.stringExtra
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_circle_deposit_order.*

class CircleDepositOrderActivity :
    AbstractOrderActivity<MyOrderViewModel>() {
    override fun getLayoutId() = R.layout.activity_circle_deposit_order
    // Lazy, so the intent is read on first use, after the activity exists; the same ID serves both
    // the detail fetch and the refund request.
    private val orderId by lazy { intent.stringExtra("orderId") }
    // Null until the first successful fetch, and the click handlers check it. A later empty or
    // failed fetch does not clear it, so values from an earlier load stay set.
    private var journeyInfo: JourneyInfo? = null

    @SuppressLint("SetTextI18n")
    override fun refreshOrder() {
        viewModel.fetchOrderDetail(orderId, success = {
            if (it != null) {
                journeyInfo = it
                stateView.viewState = MultiStateView.ViewState.CONTENT
                tv_pay_info_status.setTextColor(getStatusColor(it.orderStatus))
                // Only these three status codes show tv_qc_rl; any other status hides it. For
                // example, "05" makes it visible and "03" makes it gone.
                val show =
                    it.orderStatus == "04" || it.orderStatus == "05" || it.orderStatus == "13"

                tv_qc_rl.visibility = if (show) View.VISIBLE else View.GONE
                tv_pay_info_amount.showText(StatusFormatter.formatYuan(it.orderAmount))
                tv_pay_info_status.text =
                    StatusFormatter.getFundOrderStatus(it.orderStatus)
                // Short labels are padded with full-width spaces so that the colons and values
                // line up between rows.
                tv_order_num.text = buildColoredText("订单号：　", it.orderId)
                tv_ordered_time.text = buildColoredText("下单时间：", it.createTime)
                tv_dd_pay_status.text =
                    buildColoredText("支付状态：", StatusFormatter.getPayStatusText(it.payStatus))
                tv_dd_type.text =
                    buildColoredText("支付方式：", StatusFormatter.getPaymentMethodName(it.payChannel))
                tv_dd_time.text = buildColoredText("支付时间：", it.payTime)
                tv_dd_pay_car.text = buildColoredText("卡号：　　", it.cardNo)
                tv_qc_time.text = buildColoredText("圈存时间：", it.tradeTime)
            } else {
                stateView.viewState = MultiStateView.ViewState.EMPTY
            }
        }, error = {
            stateView.viewState = MultiStateView.ViewState.ERROR
            stateView.getViewForState(MultiStateView.ViewState.ERROR)
                ?.findViewById<Button>(R.id.retry)
                ?.setOnClickListener {
                    // The retry button runs the whole fetch again; each error sets a fresh
                    // listener that replaces the earlier one.
                    refreshOrder()
                }
        })
    }

    override fun onResume() {
        super.onResume()
        // This also runs on first display and when returning from the charge or refund result
        // screens, so the shown status follows any change made there.
        refreshOrder()
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_refund.setOnClickListener {
            // The refund needs a loaded order and a click that is not too soon after the last one,
            // which keeps rapid taps from sending duplicate requests.
            if (DebounceUtils.isNotFastClick() && journeyInfo != null) {
                requestRefund()
            }
        }
        tv_goNfc.setOnClickListener {
            if (journeyInfo != null) {
                // No extras are passed, so the charge screen gets nothing from this order.
                startActivity(Intent(this, NfcChargeActivity::class.java))
            }
        }
    }

    private fun requestRefund() {
        viewModel.applyRefund(orderId, onSuccess = { refundInfo ->
            refundInfo?.let {
                // "0" opens the success variant and "1" opens the failure variant. Any other
                // status, or a null refundInfo, leaves the screen unchanged with no message.
                when (it.status) {
                    "0" -> {
                        RefundResultActivity.start(
                            this, RefundResultActivity.typeRefundSuccess,
                            RefundResultActivity.circleDepositType,
                            it.cardNo, refundAmount = it.refundAmount, orderId = it.orderId
                        )
                    }
                    "1" -> {
                        RefundResultActivity.start(
                            this, RefundResultActivity.typeRefundFailure,
                            RefundResultActivity.circleDepositType,
                            it.cardNo, refundAmount = it.refundAmount, orderId = it.orderId
                        )
                    }
                }
            }
        }) { ex ->
            // Fall back to a plain centered toast when the toast library fails
            try {
                // When the exception has no message, toString on the null gives the text "null".
                ToastUtils.show(ex.message.toString())
            } catch (e: Exception) {
                val toast = Toast.makeText(applicationContext, ex.message.toString(), Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
    }

    // Nothing is loaded here; all loading happens in refreshOrder through onResume.
    override fun initData() {
    }

}
