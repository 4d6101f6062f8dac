/*
 * Shows a custom-bus payment result: the status line always shows the success text, and the order
 * number comes from the "orderId" extra. Done just closes the screen. Of the extras that start
 * puts, only orderId is read here.
 */
package com.welraria.bjfy.customer.ui.formulatebus.buyticket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R

/** The result of a custom-bus ticket payment: its status and order number. */
class BuyTicketResultActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_custom_pay_result

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_custom_pay_status).setText(R.string.custombus_pay_success)
        // A missing order id is shown as an empty number.
        findViewById<TextView>(R.id.tv_pay_order).text = getString(R.string.custombus_order_no, intent.getStringExtra("orderId") ?: "")
        findViewById<TextView>(R.id.btn_custom_pay_done).setOnClickListener { finish() }
    }

    companion object {
        /** A custom-bus ticket purchase. */
        const val typeBuyTicket = 1
        const val statusSuccess = 1
        /** The pay_type the WeChat pay callback gets for a custom-bus order. */
        const val customBusPayType = 3

        /**
         * Puts type, status, orderId and isAbout as extras and starts the screen, not for a
         * result.
         */
        fun start(activity: Activity, type: Int, status: Int, orderId: String?, isAbout: Boolean) {
            activity.startActivity(Intent(activity, BuyTicketResultActivity::class.java)
                .putExtra("type", type).putExtra("status", status).putExtra("orderId", orderId).putExtra("isAbout", isAbout))
        }
    }
}
