/*
 * Shows the result of a refund request. A boolean extra picks either the success icon and texts or
 * the failure icon and texts. The two companion launchers are the intended entry points, because
 * each one sets that extra together with the order ID.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_custom_refund_result.*
import kotlin.jvm.JvmStatic

class CustomRefundResultActivity :
    BaseActivity<BaseViewModel>() {

    companion object {
        @JvmStatic
        fun launchSuccess(context: Context, orderId: String) {
            context.startActivity(
                Intent(
                    context,
                    CustomRefundResultActivity::class.java
                ).putExtra("refund_result", true).putExtra("orderId", orderId)
            )
        }

        @JvmStatic
        fun launchFailure(context: Context, orderId: String) {
            context.startActivity(
                Intent(
                    context,
                    CustomRefundResultActivity::class.java
                ).putExtra("refund_result", false).putExtra("orderId", orderId)
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_custom_refund_result

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra defaults to false, so a launch without the flag shows the failure view.
        if (intent.getBooleanExtra("refund_result", false)) {
            iv_refund_result.setImageResource(R.drawable.icon_charge_success)
            // Success text says the request was submitted, and the tip gives the time it takes to
            // return to the paying account.
            tv_refund_result.text = "退款申请已提交"
            tv_refund_result_tip.text = "退款会在7个工作日退回到支付账户"
        } else {
            iv_refund_result.setImageResource(R.drawable.icon_charge_fail)
            tv_refund_result.text = "退款失败"
            // The failure tip points the user to customer service under the "mine" section.
            tv_refund_result_tip.text = "请在“我的”中联系客服咨询详情"
        }
        btn_select_order.setOnClickListener {
            // Closing returns to whichever screen started this one; no result is passed back.
            finish()
        }
    }

    override fun initData() {
    }

}
