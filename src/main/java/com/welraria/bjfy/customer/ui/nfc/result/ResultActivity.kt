/*
 * Shows whether a card write succeeded, along with the order's details, all read from intent
 * extras set by start. Nothing is fetched: the screen only formats what the caller passed, showing
 * "--" for missing values and converting fen amounts to yuan.
 */
package com.welraria.bjfy.customer.ui.nfc.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R

/** The result of writing an unfinished NFC top-up order to the card: the order and the card's balance (fen). */
class ResultActivity : BaseActivity<BaseViewModel>() {

    companion object {
        /**
         * type is compared as a string, and any value other than typeSuccess shows the failure
         * view.
         */
        const val typeSuccess = "0"
        const val typeFailure = "1"

        /**
         * Every detail except type may be null, and the screen shows "--" for each missing one.
         */
        fun start(
            context: Context, type: String, cardNo: String?, payChannel: String?, orderTime: String?,
            orderId: String?, amount: String?, balance: String?
        ) {
            // These extra keys must match the ones initView reads; "orderId" is camel case while
            // the others use underscores.
            context.startActivity(
                Intent(context, ResultActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("card_no", cardNo)
                    .putExtra("pay_channel", payChannel)
                    .putExtra("order_time", orderTime)
                    .putExtra("orderId", orderId)
                    .putExtra("amount", amount)
                    .putExtra("balance", balance)
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_result

    override fun initView(savedInstanceState: Bundle?) {
        // A missing type extra gives null, which does not equal typeSuccess, so the failure view
        // shows.
        val success = intent.getStringExtra("type") == typeSuccess
        findViewById<ImageView>(R.id.ivResult).setImageResource(
            if (success) R.drawable.icon_charge_success else R.drawable.icon_charge_fail
        )
        findViewById<TextView>(R.id.tvResult).text = if (success) "写卡成功" else "写卡失败"
        findViewById<TextView>(R.id.tvCardNo).text = "卡号：${intent.getStringExtra("card_no") ?: "--"}"
        findViewById<TextView>(R.id.tvOrderId).text = "订单号：${intent.getStringExtra("orderId") ?: "--"}"
        findViewById<TextView>(R.id.tvOrderTime).text = "下单时间：${intent.getStringExtra("order_time") ?: "--"}"
        findViewById<TextView>(R.id.tvAmount).text = "充值金额：${yuan(intent.getStringExtra("amount"))}"
        findViewById<TextView>(R.id.tvBalance).text = "卡内余额：${yuan(intent.getStringExtra("balance"))}"
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvComplete).setOnClickListener { finish() }
    }

    /**
     * Parses the fen string as a Double and divides by 100, to two decimals: "1050" shows as
     * ¥10.50 and "5" as ¥0.05. Null or non-numeric text shows "--". String.format uses the default
     * locale.
     */
    private fun yuan(fen: String?) = fen?.toDoubleOrNull()?.let { "¥" + String.format("%.2f", it / 100.0) } ?: "--"
}
