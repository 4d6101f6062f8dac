/*
 * Shows the detail page for one custom-bus order. It loads the order by the id in the launching
 * intent and renders its stations, amounts, refund figures, ride dates and status badge, with pay,
 * cancel and refund actions. refreshOrder runs on every resume, stores the result in journeyInfo
 * and calls fillOrderDetail, which redraws every field from that single field, so the page
 * reflects the last successful load. An order awaiting payment starts a 15-minute countdown from
 * its creation time, held in countDownTimer and cleared on pause and before each reload; when it
 * runs out, the order is cancelled through the view model. showPriceTip lays out a tip view twice,
 * once with each of two formula texts, to record its heights, then removes it.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.util.DebounceUtils
import com.welraria.bjfy.customer.view.AgreementSpan
import com.welraria.bjfy.customer.view.MultiStateView
import com.welraria.bjfy.customer.view.TipTextView
import com.zd.corelibrary.ext.clearDrawable
import com.zd.corelibrary.ext.dpToPx
import com.zd.corelibrary.ext.setDrawable
import com.zd.corelibrary.network.ApiException
import com.zd.corelibrary.network.ErrorType
import java.text.SimpleDateFormat

/**
 * Overrides showPriceTip and refreshOrder from AbstractOrderActivity, and uses the base's
 * viewModel typed as MyOrderViewModel for loading and cancelling.
 */
class CustomOrderDetailActivity :
    AbstractOrderActivity<MyOrderViewModel>() {

    private val orderId: String by lazy {
        // A missing extra becomes an empty id, which is still passed to fetchOrderDetail.
        intent.getStringExtra("orderId") ?: ""
    }

    /**
     * The last order returned by fetchOrderDetail. It is null until the first successful load, and
     * while it is null every read in fillOrderDetail falls back to a placeholder.
     */
    private var journeyInfo: JourneyInfo? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Heights in pixels of tipView, one for each formula text, captured by showRefundTip and
     * removeTipAfterLayout. Both stay 0 until showPriceTip has gone through its two posted steps.
     */
    private var payTipHeight = 0
    private var refundTipHeight = 0

    /**
     * Inflated once with no parent and reused. showPriceTip attaches it to the content root only
     * long enough to measure it, then removes it again.
     */
    private val tipView: TipTextView by lazy {
        layoutInflater.inflate(com.zd.traveller.baiyin.R.layout.dialog_order_tips, null, false) as TipTextView
    }

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_custom_order_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        val spanString = SpannableString.valueOf("注：《定制公交乘客须知》\n　　如有任何疑问，请联系官方客服0000-0000000")
        // The span covers indices 2 to 12, the ten characters from 《 to 》 that follow the
        // two-character prefix 注：.
        spanString.setSpan(AgreementSpan("《定制公交乘客须知》", "07", this), 2, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_passenger_information).text  = spanString
        // LinkMovementMethod is what lets the clickable span receive taps; without it the title
        // renders but does not react.
        findViewById<TextView>(R.id.tv_passenger_information).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_refund).setOnClickListener {
            // The refund screen receives the id under the same extra name this activity reads.
            startActivity(Intent(this, RefundActivity::class.java).putExtra("orderId", orderId))
        }
        // journeyInfo is still null on this first pass, so fields show "--" or empty text. The
        // refund block, status tag and pay bar stay hidden until refreshOrder delivers data.
        fillOrderDetail()
    }


    override fun showPriceTip() {
        val root = findViewById<FrameLayout>(android.R.id.content) ?: return
        // Inserted at index 0, so it is drawn beneath the root's other children. It is 325 dp wide
        // and as tall as its text needs.
        root.addView(tipView, 0, ViewGroup.LayoutParams(dpToPx(this, 325f), ViewGroup.LayoutParams.WRAP_CONTENT))
        tipView.text = "实付金额 = 车票原价 - 车票折扣 - 优惠券抵扣"
        // Deferred with post so that showRefundTip reads the height the view has with the price
        // text.
        tipView.post {
            showRefundTip(root)
        }
    }

    override fun refreshOrder() {
        // Stops any running countdown before reloading. If the reloaded order still awaits
        // payment, fillOrderDetail starts a fresh timer from its creation time, so the old timer
        // does not keep writing to the tag.
        countDownTimer?.cancel()
        countDownTimer = null
        // On success, a null payload throws ApiException instead of rendering an empty order. On
        // error, the error state is shown, the pay bar is hidden and the retry button is rebound
        // to call this method again.
        viewModel.fetchOrderDetail(orderId, success = {
            journeyInfo = it ?: throw ApiException(ErrorType.NETWORD_ERROR)
            findViewById<MultiStateView>(R.id.stateView).setViewState(MultiStateView.ViewState.CONTENT)
            fillOrderDetail()
        }, error = {
            findViewById<MultiStateView>(R.id.stateView).setViewState(MultiStateView.ViewState.ERROR)
            findViewById<LinearLayout>(R.id.ll_container_do_pay).visibility = View.GONE
            findViewById<MultiStateView>(R.id.stateView).getViewForState(MultiStateView.ViewState.ERROR)
                ?.findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)
                ?.setOnClickListener {
                    refreshOrder()
                }
        })
    }

    /**
     * May run many times, so it sets every view explicitly on each pass, visibility included,
     * instead of relying on earlier state. Amounts go through formatAmount and buildColoredText,
     * and counts get a 张 suffix, or "--" when null.
     */
    @SuppressLint("SetTextI18n")
    private fun fillOrderDetail() {
        findViewById<TextView>(R.id.tv_custom_station_start_top).text = journeyInfo?.getInStation
            ?: "--"
        findViewById<TextView>(R.id.tv_custom_station_end_top).text = journeyInfo?.getOutStation
            ?: "--"

        //乘车信息
        findViewById<TextView>(R.id.tv_custom_station_start).text =
            "${journeyInfo?.getInTime ?: "--"}　${journeyInfo?.getInStation ?: "--"}"
        findViewById<TextView>(R.id.tv_custom_station_end).text =
            "${journeyInfo?.getOutTime ?: "--"}　${journeyInfo?.getOutStation ?: "--"}"
        findViewById<TextView>(R.id.tv_custom_class_no1).text = journeyInfo?.classNo ?: ""
        findViewById<TextView>(R.id.tv_custom_real_amount1).text =
            "实付金额：${formatAmount(journeyInfo?.realAmount)}"
        findViewById<TextView>(R.id.tv_custom_class_no2).text =
            buildColoredText("班次号：　　　", journeyInfo?.classNo ?: "--")
        findViewById<TextView>(R.id.tv_custom_real_amount2).text =
            buildColoredText("实付金额：　　", formatAmount(journeyInfo?.realAmount))
        //退款板块
        val showRefundAmount = (journeyInfo?.realRefundAmount?.toDouble() ?: 0.0) > 0
        // The refund block appears only when the actual refund amount is above zero; a null amount
        // counts as 0.0 and hides it. The next check reads back this visibility, so the refund
        // rows are filled only when the block is shown.
        findViewById<LinearLayout>(R.id.ll_refund_model).visibility =
            if (showRefundAmount) View.VISIBLE else View.GONE
        if (findViewById<LinearLayout>(R.id.ll_refund_model).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.tv_custom_refund_count).text =
                buildColoredText(
                    "退票数量：　　",
                    if (journeyInfo?.refundTicketCount == null) "--" else "${journeyInfo?.refundTicketCount}张"
                )
            findViewById<TextView>(R.id.tv_custom_refund_discount_amount).text =
                buildColoredText("优惠券抵扣：　", formatAmount(journeyInfo?.refundCouponAmount))
            findViewById<TextView>(R.id.tv_custom_poundage).text =
                buildColoredText("手续费：　　　", formatAmount(journeyInfo?.refundServiceFee))
            findViewById<TextView>(R.id.tv_custom_refund_amount).text =
                buildColoredText(
                    "实退金额：　　",
                    formatAmount(
                        journeyInfo?.realRefundAmount?.toDouble()
                    )
                )
        }
        // 购票信息
        findViewById<TextView>(R.id.tv_custom_ticket_count).text =
            buildColoredText(
                "车票数量：　　",
                if (journeyInfo?.ticketCount == null) "--" else "${journeyInfo?.ticketCount}张"
            )
        findViewById<TextView>(R.id.tv_custom_discount_count).text =
            buildColoredText(
                "优惠券数量：　",
                if (journeyInfo?.deductionCount == null) "--" else "${journeyInfo?.deductionCount}张"
            )
        findViewById<TextView>(R.id.tv_custom_ticket_amount).text =
            buildColoredText("车票原价：　　", formatAmount(journeyInfo?.ticketPrice))
        findViewById<TextView>(R.id.tv_custom_ticket_discount).text =
            buildColoredText("车票折扣：　　", formatAmount(journeyInfo?.discountAmt))
        findViewById<TextView>(R.id.tv_custom_discount_amount).text =
            buildColoredText("优惠券抵扣：　", formatAmount(journeyInfo?.deductionAmt))
        //订单信息
        findViewById<TextView>(R.id.tv_custom_order_time).text =
            buildColoredText("下单时间：　　", "${journeyInfo?.createTime ?: ""}")
        findViewById<TextView>(R.id.tv_custom_order_no).text = journeyInfo?.orderId ?: "--"
        // Cleared first because the loop below appends. Without this, each refresh would add the
        // dates again.
        findViewById<TextView>(R.id.tv_custom_take_dates).text = ""
        journeyInfo?.tripInfo?.forEachIndexed { index, tripInfo ->
            if (!tripInfo.rideTime.isNullOrEmpty()) {
                // A trip with status "02" is drawn struck through, and trips with a null or empty
                // ride time are skipped. For ride times "a", "", "b", the text becomes "a、b".
                if (tripInfo.tripStatus == "02") {
                    //状态为02的行程，文字加删除线
                    val spanString = SpannableString(tripInfo.rideTime)
                    spanString.setSpan(
                        StrikethroughSpan(),
                        0, tripInfo.rideTime.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.tv_custom_take_dates).append(spanString)
                } else {
                    findViewById<TextView>(R.id.tv_custom_take_dates).append(tripInfo.rideTime)
                }
                // A separator follows only when a later entry is shown, i.e. has a ride time.
                if (journeyInfo?.tripInfo?.drop(index + 1)?.any { !it.rideTime.isNullOrEmpty() } == true) {
                    findViewById<TextView>(R.id.tv_custom_take_dates).append("、")
                }
            }
        }
        // Nothing was appended when there are no trips or none has a ride time, so the placeholder
        // is shown instead.
        if (findViewById<TextView>(R.id.tv_custom_take_dates).text.isBlank()) {
            findViewById<TextView>(R.id.tv_custom_take_dates).text =
                "--"
        }
        findViewById<TextView>(R.id.tv_custom_take_time).text =
            buildColoredText("乘车时间：　　", "${journeyInfo?.getInTime ?: "--"}")
        findViewById<TextView>(R.id.tv_custom_pay_channel).text =
            buildColoredText(
                "支付方式：　　",
                StatusFormatter.getPaymentMethodName(journeyInfo?.payChannel)
            )

        // The refund entry is offered only for status "02", the same status the badge below labels
        // 已支付.
        findViewById<TextView>(R.id.tv_refund).visibility =
            if (journeyInfo?.orderStatus == "02") View.VISIBLE else View.GONE
        // Each branch sets tag visibility, color, text or drawable, and pay-bar visibility
        // together, because the same views carry over between refreshes. Only "08" shows the pay
        // bar and leaves the tag text to the countdown. Any other status, null included, hides
        // both the pay bar and the tag.
        when (journeyInfo?.orderStatus) {
            "11" -> {
                findViewById<LinearLayout>(R.id.ll_container_do_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_tag).text = "订单已关闭"
                findViewById<TextView>(R.id.tv_status_tag).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.tv_status_tag).setDrawable(com.zd.traveller.baiyin.R.drawable.icon_pay_cancel)
                findViewById<TextView>(R.id.tv_status_tag).setBackgroundResource(com.zd.traveller.baiyin.R.drawable.bg_order_status_cancel)
            }
            "10", "13" -> {
                findViewById<LinearLayout>(R.id.ll_container_do_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_tag).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.tv_status_tag).text =
                    if (journeyInfo?.orderStatus == "10") "支付失败" else "退款失败"
                findViewById<TextView>(R.id.tv_status_tag).setDrawable(com.zd.traveller.baiyin.R.drawable.icon_pay_fail)
                findViewById<TextView>(R.id.tv_status_tag).setBackgroundResource(com.zd.traveller.baiyin.R.drawable.bg_order_status_fail)
            }
            "02", "12" -> {
                findViewById<LinearLayout>(R.id.ll_container_do_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_tag).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.tv_status_tag).text =
                    if (journeyInfo?.orderStatus == "02") "已支付" else "已退款"
                findViewById<TextView>(R.id.tv_status_tag).setDrawable(com.zd.traveller.baiyin.R.drawable.icon_pay_success)
                findViewById<TextView>(R.id.tv_status_tag).setBackgroundResource(com.zd.traveller.baiyin.R.drawable.bg_order_status_payed)
            }
            "08" -> {
                findViewById<LinearLayout>(R.id.ll_container_do_pay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_tag).clearDrawable()
                findViewById<TextView>(R.id.tv_status_tag).setTextColor(Color.parseColor("#FE4E50"))
                findViewById<TextView>(R.id.tv_status_tag).setBackgroundResource(com.zd.traveller.baiyin.R.drawable.bg_order_status_not_pay)
                // In this state the tag text is written only by the countdown ticks. If 15 minutes
                // have already passed, the tag is hidden instead.
                startPayCountdown(journeyInfo?.createTime)
            }
            else -> {
                findViewById<LinearLayout>(R.id.ll_container_do_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_tag).visibility = View.GONE
            }
        }
        // 支付按钮
        findViewById<TextView>(R.id.tv_pay_order).setOnClickListener {
            onPayClick(it)
        }
        // 取消按钮
        findViewById<TextView>(R.id.tv_cancel_order).setOnClickListener {
            onCancelClick(it)
        }
        // 渠道为05时隐藏支付按钮
        if (journeyInfo?.appChannel == "05") {
            // INVISIBLE keeps the button's space in the row. onPayClick also returns early for
            // this channel, so a click that still arrives does nothing.
            findViewById<TextView>(R.id.tv_pay_order).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_pay_order).isClickable = false
        } else {
            findViewById<TextView>(R.id.tv_pay_order).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_order).isClickable = true
        }
    }

    /**
     * Set only by startPayCountdown; refreshOrder and onPause cancel it and set it to null. The
     * timer callbacks check it and do nothing once it has been cleared.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Parses createTime as yyyy-MM-dd HH:mm:ss in the device's default time zone and counts down
     * what remains of the 15 minutes after it. Any exception, for example from a null or
     * unparseable time, is caught, and then neither the tag nor the timer is changed here.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun startPayCountdown(createTime: String?) {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val diff = System.currentTimeMillis() - sdf.parse(createTime).time
            // 下单15分钟内需完成支付
            if (diff >= 15 * 60 * 1000L) {
                findViewById<TextView>(R.id.tv_status_tag).visibility = View.GONE
            } else {
                // Example: for an order created 5 minutes ago, diff = 300000, so totalTime =
                // 900000 - 300000 - 1000 = 599000 ms, ticking once per second.
                val totalTime: Long = 15 * 60 * 1000L - diff - 1000
                countDownTimer?.cancel()
                countDownTimer = object : CountDownTimer(totalTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (countDownTimer != null) {
                            // Adds one second back before dividing. For example, 599000 ms gives
                            // (599000 + 1000) / 1000 = 600 seconds, shown as 10:00.
                            val duration = (millisUntilFinished + 1000) / 1000
                            findViewById<TextView>(R.id.tv_status_tag).text =
                                String.format("待支付，请于%s分钟内付款，逾期订单取消", formatCountdown(duration))
                        }
                    }

                    override fun onFinish() {
                        if (countDownTimer != null) {
                            findViewById<TextView>(R.id.tv_status_tag).text = "您未在15分钟内完成支付，订单已取消"
                            // On expiry the order is cancelled through cancelOrderById, using the
                            // id from the loaded journeyInfo rather than the intent extra.
                            cancelOrderById(journeyInfo?.orderId)
                        }
                    }
                }
                countDownTimer?.start()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Splits a count of seconds into zero-padded minutes and seconds: 65 gives 01:05 and 600 gives
     * 10:00. Minutes are not capped, so 6000 gives 100:00.
     */
    private fun formatCountdown(time: Long): String {
        val minute = time / 60
        val second = time % 60
        return "${if (minute > 9) minute.toString() else "0$minute"}:${if (second > 9) second.toString() else "0$second"}"
    }

    /**
     * Dismisses the popup and stops the countdown while the page is hidden. onResume reloads the
     * order and restarts the countdown if the order is still unpaid.
     */
    override fun onPause() {
        popupWindow?.dismiss()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onPause()
    }

    /**
     * Reloads on every resume, so the page reflects changes made in screens opened from it, such
     * as the refund screen.
     */
    override fun onResume() {
        super.onResume()
        refreshOrder()
    }

    //取消订单
    private fun cancelOrderById(orderId: String?) {
        // Stops the countdown before the request but leaves the field set. Only a success callback
        // is given; on success the badge switches to the same closed look as the "11" branch of
        // fillOrderDetail, without a reload.
        countDownTimer?.cancel()
        viewModel.cancelOrder(orderId, success = {
            findViewById<LinearLayout>(R.id.ll_container_do_pay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_status_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_status_tag).text = "订单已关闭"
            findViewById<TextView>(R.id.tv_status_tag).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tv_status_tag).setDrawable(com.zd.traveller.baiyin.R.drawable.icon_pay_cancel)
            findViewById<TextView>(R.id.tv_status_tag).setBackgroundResource(com.zd.traveller.baiyin.R.drawable.bg_order_status_cancel)
        })
    }

    /**
     * Second step of showPriceTip, run after tipView has been laid out with the price text; it
     * swaps in the refund text and posts the last step.
     */
    private fun showRefundTip(root: FrameLayout) {
        // payTipHeight records the height with the price formula text. refundTipHeight, set after
        // the next layout, records the height with the refund formula text.
        payTipHeight = tipView.height
        tipView.text = "实退金额 = 单张车票折扣价 * 退票数量 -  优惠券抵扣 - 手续费"
        tipView.post {
            removeTipAfterLayout(root)
        }
    }

    /**
     * Last step: reads the height with the refund text, then detaches tipView so the next
     * showPriceTip call can add it again.
     */
    private fun removeTipAfterLayout(root: FrameLayout) {
        refundTipHeight = tipView.height
        root.removeView(tipView)
    }

    // 支付
    private fun onPayClick(v: View) {
        // Repeated fast taps are dropped by DebounceUtils. The click also does nothing while no
        // order has been loaded.
        if (!DebounceUtils.isNotFastClick()) return
        journeyInfo?.let {
            if (it.appChannel == "05") return //不做任何操作
            payOrderInfo(it)
        }
    }

    //取消支付
    private fun onCancelClick(v: View) {
        // Cancels at once using the loaded order's id. Before any load, the id passed to
        // cancelOrder is null.
        cancelOrderById(journeyInfo?.orderId)
    }
}
