/*
 * Shows the outcome of a withdrawal from the WithdrawUserInfo and isLong extras that
 * WithdrawalActivity passes in. initData picks the arrival message and the tip visibility from
 * isLong, then prints the three amounts divided by 100. Every way out of the screen (toolbar back,
 * system back and the complete button) runs goToAccount.
 */
package com.welraria.bjfy.customer.ui.account.withdrawal

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.welraria.bjfy.customer.ui.account.AccountActivity
import com.welraria.bjfy.customer.util.NumberUtils
import com.zd.corelibrary.ext.showText

import kotlinx.android.synthetic.main.activity_withdrawal_result.*

class WithdrawalResultActivity : BaseActivity<WithdrawalResultViewModel>() {

    private val userInfo by lazy {
        intent.getSerializableExtra("WithdrawUserInfo")
                as WithdrawUserInfo
    }

    // False when the extra is absent, which selects the 1-working-day message.
    private val longArrival by lazy {
        intent.getBooleanExtra("isLong", false)
    }

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.activity_withdrawal_result

    override fun initView(bundle: Bundle?) {

        initToolbar(findViewById(R.id.flToolbar))
        setBackEnabled(true)

        imgBack.setOnClickListener {
            onBackClick()
        }
        tvComplete.setOnClickListener {
            onCompleteClick()
        }
    }

    override fun initData() {
        // True selects the 7-working-day text and shows tvTips; false hides tvTips.
        if (longArrival) {
            tvInfo.showText("因您已开通乘车码服务\n预计7个工作日到账")
            tvTips.visibility = View.VISIBLE
        } else {
            tvInfo.showText("预计1个工作日内到账")
            tvTips.visibility = View.GONE
        }
        // Here the quotient is shown as NumberUtils returns it, without the utilcode
        // NumberUtils.format step used on the withdrawal screen.
        tvBalance.showText("￥" + NumberUtils.divide(userInfo.accountAmount.toString(),
                "100"))
        tvServiceCharge.showText("￥" + NumberUtils.divide(userInfo.withdrawFee.toString()
                , "100"))
        tvRealAmount.showText("￥" + NumberUtils.divide(userInfo.amount.toString(), "100"))
    }

    private fun onCompleteClick() {
        goToAccount()
    }

    private fun onBackClick() {
        goToAccount()
    }

    private fun goToAccount() {
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing AccountActivity in the
        // task, so the withdrawal screens do not stay behind it. finish() also closes this screen
        // in case it was not cleared.
        startActivity(Intent(this, AccountActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    // super is not called: toolbar back, system back and complete all close this screen and go
    // back to AccountActivity.
    override fun onBackPressed() {
        goToAccount()
    }


}
