/*
 * Shows the detail of one order, whose id is read from the "orderId" intent extra. refreshOrder
 * fetches the detail through the view model. On success the result is kept in info and bound to
 * the views; on error a toast appears, the error state is shown, and its retry button calls
 * refreshOrder again. initView and initData do nothing.
 */
package com.welraria.bjfy.customer.ui.journey

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.mine.order.AbstractOrderActivity
import com.welraria.bjfy.customer.ui.mine.order.MyOrderViewModel
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.extraString
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.toast

class JourneyInfoActivity : AbstractOrderActivity<MyOrderViewModel>() {

    override fun getLayoutId() = com.zd.traveller.baiyin.R.layout.activity_journey_info

    override fun initView(bundle: Bundle?) {

    }

    override fun initData() {

    }

    override fun refreshOrder() {
        viewModel.fetchOrderDetail(
            orderId = orderId,
            success = {
                info = it
                bindInfoViews()
            },
            error = {
                toast(it.message.toString())
                findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.ERROR
                findViewById<MultiStateView>(R.id.stateView)?.getViewForState(MultiStateView.ViewState.ERROR)?.apply {
                    // The listener is set again on each error, but setOnClickListener replaces the
                    // previous one, so one tap triggers one reload.
                    findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)?.setOnClickListener {
                        refreshOrder()
                    }
                }

            }
        )
    }

    /**
     * The extra is read once, on first use, and then kept for the life of the activity.
     */
    private val orderId by lazy {
        intent.extraString("orderId")
    }

    private var info: JourneyInfo? = null

    private fun bindInfoViews() {
        // Copying the property into a local val lets the null check smart-cast it, which a mutable
        // property would not allow.
        val journeyInfo = info
        // A null detail shows the empty state and leaves the fields unbound.
        if (journeyInfo == null) {
            findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.EMPTY
            return
        }
        findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.CONTENT
        findViewById<TextView>(R.id.tv_order_status)?.setTextColor(getStatusColor(journeyInfo.orderStatus))

        findViewById<TextView>(R.id.tv_bus_name).showText(journeyInfo.getInLineInfo)

        findViewById<TextView>(R.id.tv_order_in_station).showText(
            if (journeyInfo.getInStation.isNullOrEmpty()) "" else "${journeyInfo.getInStation}\u3000上车"
        )
        findViewById<TextView>(R.id.tv_in_time).showText(journeyInfo.getInTime)
        findViewById<TextView>(R.id.tv_order_status)?.apply {
            text = StatusFormatter.getFundOrderStatus(journeyInfo.orderStatus)
        }
        findViewById<TextView>(R.id.tv_order_num)?.apply {
            // Each row pairs a fixed label with its value through buildColoredText.
            text = buildColoredText("订单号：\u3000", journeyInfo.orderId)
        }
        findViewById<TextView>(R.id.tv_ordered_time)?.apply {
            text = buildColoredText("下单时间：", journeyInfo.createTime)
        }
        findViewById<TextView>(R.id.tv_order_amount)?.apply {
            // Both amounts use the one-argument formatAmount, unlike the list rows, which pass an
            // extra empty string.
            text = buildColoredText("行程票价：", AbstractOrderActivity.formatAmount(journeyInfo.orderAmount))
        }
        findViewById<TextView>(R.id.tv_real_amount)?.apply {
            text = buildColoredText("实付金额：", AbstractOrderActivity.formatAmount(journeyInfo.realAmount))
        }
        findViewById<TextView>(R.id.tv_pay_channel)?.apply {
            text = buildColoredText("支付方式：", StatusFormatter.getPaymentMethodName(journeyInfo.payChannel))
        }
        findViewById<TextView>(R.id.tv_pay_time)?.apply {
            text = buildColoredText("支付时间：", journeyInfo.payTime)
        }
    }

    /**
     * Nothing is loaded in initView or initData. The detail is fetched here each time the
     * screen resumes.
     */
    override fun onResume() {
        super.onResume()
        refreshOrder()
    }
}
