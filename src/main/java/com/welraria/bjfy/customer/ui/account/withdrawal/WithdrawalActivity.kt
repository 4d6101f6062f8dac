/*
 * Shows a withdrawal screen for the amounts in the WithdrawUserInfo extra, lets the user pick one
 * of two pay channels, and submits the withdrawal through WithdrawalViewModel. A tap on tvWithdraw
 * leads to showPasswordDialog, either directly for the Alipay row or after a WeChat auth code
 * arrives from WxPayApi.authCode(), and the entered password then goes to withdraw. The channel
 * choice is kept only in clAliPay.isSelected, which both refreshPayChannelIcons and withdraw read.
 * On success WithdrawalResultActivity is started with the same info, and error code 17 offers a
 * retry or a password change.
 */
package com.welraria.bjfy.customer.ui.account.withdrawal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.NumberUtils as UtilNumberUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.BankBean
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.welraria.bjfy.customer.ui.setting.pwd.ChangePwdActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.NumberUtils
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.util.WxLoginHelper
import com.zd.corelibrary.ext.onClick
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.toastShort
import com.zd.traveller.baiyin.wxapi.WxPayApi

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseActivity<WithdrawalViewModel>() {

    // Holds the auth-code subscription so a repeated tap can drop the earlier one and onDestroy
    // can release it.
    var disposable: Disposable? = null

    // Read on first use; the non-null cast throws if the extra is missing, so whoever starts this
    // screen must put a WithdrawUserInfo under this key.
    private val withdrawUserInfo by lazy {
        intent.getSerializableExtra("WithdrawUserInfo")
                as WithdrawUserInfo
    }

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.activity_withdrawal

    @SuppressLint("AutoDispose")
    override fun initView(bundle: Bundle?) {

        initToolbar(findViewById(R.id.flToolbar))
        setBackEnabled(true)
        // Alipay starts selected, and the icons are synced right away so that only its icon shows.
        clAliPay.isSelected = true
        refreshPayChannelIcons()

        tvWithdraw.onClick {
            // Only a positive accountAmount may be withdrawn; zero or less shows a toast and sends
            // no request.
            if (withdrawUserInfo.accountAmount > 0) {
                if (!clAliPay.isSelected) {
                    WxLoginHelper().sendAuthRequest(this)
                    // Disposing first keeps one listener at a time, so repeated taps do not open
                    // several password dialogs for one code.
                    disposable?.dispose()
                    // WeChat withdrawals need an auth code before the password is asked for
                    disposable = WxPayApi.authCode()
                            .subscribe({
                                showPasswordDialog(it)
                            }, {
                                toastShort(it.message.toString())
                            })

                } else {
                    // The Alipay path has no auth code, so an empty string is passed on as the
                    // code.
                    showPasswordDialog("")
                }
            } else {
                toastShort("账户没有可提现余额")
            }
        }

        clAliPay.setOnClickListener {
            onAliPayClick()
        }
        clWechatPay.setOnClickListener {
            onWechatClick()
        }
        imgBack.setOnClickListener {
            onBackClick()
        }
    }

    override fun initData() {
        val user = UserManager.currentUser
        val phone = user?.phone ?: ""
        // Only an 11-character phone is masked, so 12345678901 shows as 123****8901; any other
        // length leaves tvPhone as it is.
        if (phone.length == 11) {
            val start = phone.substring(0, 3)
            val end = phone.substring(7, phone.length)
            tvPhone.text = start + "****" + end
        }

        // Each amount is divided by 100 before UtilNumberUtils.format, so 1234 shows as 12.34.
        tvBalance.showText("￥" + UtilNumberUtils.format(NumberUtils.divide(withdrawUserInfo.accountAmount.toString(),
                "100"), 2))
        tvServiceCharge.showText("￥" + UtilNumberUtils.format(NumberUtils.divide(withdrawUserInfo.withdrawFee.toString()
                , "100"), 2))
        tvRealAmount.showText("￥" + UtilNumberUtils.format(NumberUtils.divide(withdrawUserInfo.amount.toString(), "100")
                , 2))
    }

    // Both visibilities depend on clAliPay alone, so exactly one of the two icons is shown at a
    // time.
    private fun refreshPayChannelIcons() {
        imgAliPay.visibility = if (clAliPay.isSelected) android.view.View.VISIBLE else android
                .view.View.GONE
        imgWechat.visibility = if (clAliPay.isSelected) android.view.View.GONE else android.view
        .View.VISIBLE
    }

    private fun onWechatClick() {
        clAliPay.isSelected = false
        clWechatPay.isSelected = true
        refreshPayChannelIcons()
    }


    private fun onAliPayClick() {
        clAliPay.isSelected = true
        clWechatPay.isSelected = false
        refreshPayChannelIcons()
    }

    private fun onBackClick() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {

            val bank: BankBean? = data.getParcelableExtra<BankBean>("bank")

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    // A null fee is shown as 0. The trailing callback gets the entered password and sends it with
    // the auth code captured here.
    private fun showPasswordDialog(authCode: String) {
        DialogFactory
                .createPasswordDialog(this, withdrawUserInfo.accountAmount,
                        withdrawUserInfo.withdrawFee ?: 0,
                        {}) {
                    withdraw(it, authCode)
                }.show()
    }

    fun withdraw(password: String, code: String) {

        // The channel code comes from the same flag as the icons: Alipay selected gives 01,
        // otherwise 02.
        val payChannel = if (clAliPay.isSelected) "01" else
            "02"
        // The whole accountAmount is requested, while withdrawFee and amount are only displayed.
        // On success the cached user gets withdraw = 1, and the result screen gets isLong from the
        // response, which is false when the response is null; this activity stays open.
        viewModel.withdraw(code, payChannel, withdrawUserInfo.accountAmount, password, onSuccess =
        {
            val user = UserManager.currentUser
            user?.withdraw = 1
            startActivity(Intent(this@WithdrawalActivity, WithdrawalResultActivity::class.java)
                    .putExtra("WithdrawUserInfo", withdrawUserInfo)
                    .putExtra("isLong", it?.withdraw == 1))
        }, onFailed = {
            // 17: wrong payment password
            if (it.code == 17) {
                // One callback reopens the password dialog with the same auth code, and the other
                // opens ChangePwdActivity.
                DialogFactory.createDialog(
                        this,
                        "支付密码错误，请重试", null,
                        "忘记密码", "重试",
                        "#A6000000", null, {
                    showPasswordDialog(code)
                }, {
                    startActivity(Intent(
                            this@WithdrawalActivity,
                            ChangePwdActivity::class.java))
                }).show()
            } else {
                toastShort(it.message.toString())
            }

        })
    }
}
