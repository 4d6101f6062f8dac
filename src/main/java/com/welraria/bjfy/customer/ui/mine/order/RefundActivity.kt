/*
 * initData loads the order's still-refundable ride dates into dates and the refund reasons into
 * the adapter. chooseDates records the user's picks in chosen and, if any are picked, asks for the
 * price breakdown. confirm checks that dates and a reason are set, asks once more, then submits.
 * The screen's state lives in dates, chosen and reason, each replaced whole rather than mutated,
 * and both submit outcomes open CustomRefundResultActivity and close this screen.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.ui.mine.order.AbstractOrderActivity.OrderHelper.formatAmount
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_refund.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Refund of a paid custom-bus order (the "orderId" extra): some of its ride dates not ridden yet and a
 * reason are chosen, the price inquiry shows what those dates give back, and once confirmed the refund is
 * submitted and the result screen opens in place of this one.
 */
class RefundActivity : BaseActivity<RefundViewModel>() {

    /**
     * A missing extra becomes an empty string, which every request then sends as the order id.
     */
    private val orderId: String by lazy { intent.getStringExtra("orderId") ?: "" }
    /**
     * Filled by initData's trip callback. Until it arrives the list is empty, so the date dialog
     * has nothing to show.
     */
    private var dates = emptyList<String>()
    /**
     * The dates the user confirmed, kept in the same order as dates; read by inquirePrice and
     * confirm.
     */
    private var chosen = emptyList<String>()
    private var reason: CustomRefundReason? = null

    private val reasons = object : SimpleAdapter<CustomRefundReason>(null, R.layout.item_refund_options) {
        override fun bindItem(holder: BaseViewHolder, data: CustomRefundReason, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_refund_option).apply {
                text = data.dictLabel
                // Rows are compared by equality with reason, so only the chosen reason is drawn
                // selected.
                isSelected = data == reason
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_refund

    override fun initView(savedInstanceState: Bundle?) {
        rv_refund_reason.adapter = reasons
        reasons.setOnItemClickListener { _, item ->
            reason = item
            // The whole list is redrawn because both the previously selected row and the new one
            // change.
            reasons.notifyDataSetChanged()
        }
        tv_refund_tickets.setOnClickListener { chooseDates() }
        tv_refund.setOnClickListener { confirm() }
    }

    @SuppressLint("SimpleDateFormat")
    override fun initData() {
        // rideTime strings in the same zero-padded format compare as text in calendar order. A
        // null rideTime becomes an empty string, which sorts before today and is dropped.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Trips of status "02" are refunded already.
        viewModel.fetchJourneyInfo(orderId, { info ->
            dates = info.tripInfo.orEmpty().filter { it.tripStatus != "02" && (it.rideTime ?: "") >= today }
                .mapNotNull { it.rideTime }
        }, { toast(it.message) })
        // Reasons load independently of the trips, and only a success callback is passed.
        viewModel.fetchRefundReasons { reasons.setData(it) }
    }

    private fun chooseDates() {
        // checked starts from the current picks, so reopening the dialog shows earlier choices.
        // The listener changes it in place and it is read only on 确定, so 取消 leaves chosen
        // untouched.
        val checked = BooleanArray(dates.size) { dates[it] in chosen }
        AlertDialog.Builder(this).setMultiChoiceItems(dates.toTypedArray(), checked) { _, which, isChecked ->
            checked[which] = isChecked
        }.setNegativeButton("取消", null).setPositiveButton("确定") { _, _ ->
            chosen = dates.filterIndexed { i, _ -> checked[i] }
            // Dates are joined with the Chinese enumeration comma; an empty pick clears the text.
            tv_refund_tickets.text = chosen.joinToString("、")
            // With nothing picked no inquiry runs, and the price lines keep their previous values.
            if (chosen.isNotEmpty()) inquirePrice()
        }.show()
    }

    /**
     * Each answer overwrites all five lines, each amount formatted by
     * AbstractOrderActivity.OrderHelper.formatAmount.
     */
    private fun inquirePrice() = viewModel.fetchPriceInquiry(orderId, chosen, {
        tv_refund_original_price.text = "车票原价：${formatAmount(it.orderAmount)}"
        tv_refund_discount_price.text = "车票折扣：${formatAmount(it.discountAmt)}"
        tv_refund_coupon_deduction.text = "优惠券抵扣：${formatAmount(it.refundCouponAmount)}"
        tv_refund_charge.text = "手续费：${formatAmount(it.refundServiceFee)}"
        tv_refund_real_amount.text = "实退金额：${formatAmount(it.realRefundAmount)}"
    }, { toast(it.message) })

    private fun confirm() {
        // Copied to a local val so that the null check smart-casts it for the submit call inside
        // the dialog.
        val reason = reason
        // Shows the prompt and leaves confirm; nothing is submitted unless both a date and a
        // reason are set.
        if (chosen.isEmpty() || reason == null) return toast("请选择退票日期和退款原因")
        // Inflated with a null parent because the dialog supplies the container.
        val content = layoutInflater.inflate(R.layout.dialog_confirm_refund, null)
        content.findViewById<TextView>(R.id.refund_content).text = "确定退订${chosen.joinToString("、")}的车票吗？"
        AlertDialog.Builder(this).setView(content).setNegativeButton("取消", null).setPositiveButton("确定") { _, _ ->
            viewModel.submitRefund(orderId, chosen, reason, {
                CustomRefundResultActivity.launchSuccess(this, orderId)
                finish()
            }, {
                CustomRefundResultActivity.launchFailure(this, orderId)
                finish()
            })
        }.show()
    }
}
