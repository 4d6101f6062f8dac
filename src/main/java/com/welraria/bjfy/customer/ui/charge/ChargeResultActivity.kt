/*
 * Shows a top-up's status, amount and order id, all read from intent extras; the back and done
 * buttons both just close the screen.
 */
package com.welraria.bjfy.customer.ui.charge

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.NumberUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R

/**
 * The top-up's outcome: status, amount (extra charge_money in fen, an Int, or a Double from the WeChat
 * callback) and order id; "done" closes it.
 */
class ChargeResultActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId() = R.layout.activity_charge_result

    override fun initView(savedInstanceState: Bundle?) {
        // get() takes the extra as any Number, so an Int and a Double both work. A missing or
        // non-numeric extra gives 0.0.
        val money = (intent.extras?.get("charge_money") as? Number)?.toDouble() ?: 0.0
        findViewById<TextView>(R.id.tvStatus).setText(
            if (intent.getIntExtra("charge_status", 0) == PAY_SUCCESS) R.string.charge_success else R.string.charge_pending
        )
        // The amount is converted from fen to yuan with two decimals: charge_money 1250 gives 12.5
        // and is shown as "12.50".
        findViewById<TextView>(R.id.tvMoney).text = getString(R.string.charge_money, NumberUtils.format(money / 100, 2))
        findViewById<TextView>(R.id.tvOrderId).text = getString(R.string.charge_order_id, intent.getStringExtra("order_id") ?: "")
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvComplete).setOnClickListener { finish() }
    }

    companion object {
        const val PAY_SUCCESS = 1
    }
}
