/*
 * Shows the detail of one consumption order, fetched by the ID from the launching intent: line,
 * boarding station and time, fare, amount paid and payment data. refreshOrder fills the views on
 * success, shows the empty state when the result is null and shows the error state with a retry
 * button on failure. onResume calls it, so each return to the screen reloads the order.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.stringExtra
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_consumption_order.*

class ConsumptionOrderActivity :
    AbstractOrderActivity<MyOrderViewModel>() {

    override fun getLayoutId() = R.layout.activity_consumption_order

    // No listeners are set here, so the screen only displays data.
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }

    private val orderId by lazy { intent.stringExtra("orderId") }
    private var journeyInfo: JourneyInfo? = null

    @SuppressLint("SetTextI18n")
    override fun refreshOrder() {
        viewModel.fetchOrderDetail(orderId, success = {
            if (it != null) {
                journeyInfo = it
                stateView.viewState = MultiStateView.ViewState.CONTENT
                tv_order_status.setTextColor(getStatusColor(it.orderStatus))
                tv_bus_name.showText(it.getInLineInfo)
                // A missing boarding station is shown as an empty string. The other fields are
                // passed on as they are.
                tv_order_in_station.showText(it.getInStation ?: "")
                tv_in_time.showText(it.getInTime)
                tv_order_status.text =
                    StatusFormatter.getFundOrderStatus(it.orderStatus)
                tv_order_num.text = buildColoredText("订单号：　", it.orderId)
                tv_ordered_time.text = buildColoredText("下单时间：", it.createTime)
                tv_pay_status.text =
                    buildColoredText("支付状态：", StatusFormatter.getPayStatusText(it.payStatus))
                // The fare and the amount actually paid both go through formatAmount, so the two
                // rows use the same format.
                tv_order_amount.text = buildColoredText("行程票价：", formatAmount(it.orderAmount))
                tv_real_amount.text = buildColoredText("实付金额：", formatAmount(it.realAmount))
                tv_pay_channel.text = buildColoredText("支付方式：", StatusFormatter.getPaymentMethodName(it.payChannel))
                tv_pay_time.text = buildColoredText("支付时间：", it.payTime)

            } else {
                stateView.viewState = MultiStateView.ViewState.EMPTY
            }
        }, error = {
            stateView.viewState = MultiStateView.ViewState.ERROR
            stateView.getViewForState(MultiStateView.ViewState.ERROR)
                ?.findViewById<Button>(R.id.retry)
                ?.setOnClickListener {
                    // Retry runs the same fetch again and replaces the listener set by any earlier
                    // error.
                    refreshOrder()
                }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and on every later resume.
        refreshOrder()
    }

}
