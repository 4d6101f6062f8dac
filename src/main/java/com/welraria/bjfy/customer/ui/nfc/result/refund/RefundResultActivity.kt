/*
 * Shows a refund or top-up outcome from extras set by start, without any server call. result_type
 * picks the icon, heading and amount label, and the balance row appears only when a balance extra
 * was passed. refund_type is put into the intent but initView never reads it.
 */
package com.welraria.bjfy.customer.ui.nfc.result.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R

/**
 * The result of a refund (or of an NFC top-up written to the card): success or failure, the refunded
 * amount and, from the NFC screen, the card's balance after it. Amounts are in fen.
 */
class RefundResultActivity : BaseActivity<BaseViewModel>() {

    companion object {
        /**
         * Only typeRefundFailure shows the failure icon; every other type shows the success icon.
         */
        const val typeRefundSuccess = "0"
        const val typeRefundFailure = "1"
        const val typeChargeSuccess = "2"

        /** Where the refund was asked for: the NFC top-up, a card top-up order, another order. */
        const val sourceNfc = "nfc"
        const val circleDepositType = "circle_deposit"
        const val orderRefundType = "order"

        /**
         * balance defaults to null, which hides the balance row. When resultType is
         * typeChargeSuccess, refundAmount carries the top-up amount instead.
         */
        fun start(
            context: Context, resultType: String, refundType: String, cardNo: String?,
            balance: String? = null, refundAmount: String?, orderId: String?
        ) {
            context.startActivity(
                Intent(context, RefundResultActivity::class.java)
                    .putExtra("result_type", resultType)
                    .putExtra("refund_type", refundType)
                    .putExtra("card_no", cardNo)
                    .putExtra("balance", balance)
                    .putExtra("refund_amount", refundAmount)
                    .putExtra("orderId", orderId)
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_result_rerund

    override fun initView(savedInstanceState: Bundle?) {
        val type = intent.getStringExtra("result_type")
        findViewById<ImageView>(R.id.ivResult).setImageResource(
            if (type == typeRefundFailure) R.drawable.icon_charge_fail else R.drawable.icon_charge_success
        )
        // Any type not listed here, null included, reads as a refund failure.
        findViewById<TextView>(R.id.tvResult).text = when (type) {
            typeRefundSuccess -> "退款成功"
            typeChargeSuccess -> "充值成功"
            else -> "退款失败"
        }
        // The same refund_amount extra backs both labels.
        findViewById<TextView>(R.id.tvAmount).text =
            (if (type == typeChargeSuccess) "充值金额：" else "退款金额：") + yuan(intent.getStringExtra("refund_amount"))
        findViewById<TextView>(R.id.tvCardNo).text = "卡号：${intent.getStringExtra("card_no") ?: "--"}"
        val balance = intent.getStringExtra("balance")
        findViewById<TextView>(R.id.tvBalance).apply {
            // The row is hidden only when the extra is absent; a balance that is present but
            // non-numeric still shows, as "卡内余额：--".
            visibility = if (balance == null) View.GONE else View.VISIBLE
            text = "卡内余额：${yuan(balance)}"
        }
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvComplete).setOnClickListener { finish() }
    }

    /**
     * Same fen-to-yuan rule as ResultActivity: "200" shows as ¥2.00, and null or unparsable text
     * shows "--".
     */
    private fun yuan(fen: String?) = fen?.toDoubleOrNull()?.let { "¥" + String.format("%.2f", it / 100.0) } ?: "--"
}
