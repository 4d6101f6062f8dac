/*
 * Checks the pay password on the device before any server call. It must be exactly six digits and
 * equal the confirmation field; otherwise a toast names the first problem. Only then does
 * PayPwdViewModel.setPassword run. On success the cached user is marked as having an account. If
 * the caller passed "name_type" "qr_fragment", the open-QR screen starts before this one finishes.
 * A server error toasts its message and keeps the input.
 */
package com.welraria.bjfy.customer.ui.qr.paypwd

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.qr.open.OpenQRActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.ToastExt

/**
 * Sets the pay password after the account agreement (AgreementActivity type "04"): the account is
 * opened. Started from the ride code ("name_type" "qr_fragment"), it goes on to open the QR code.
 */
class PayPwdActivity : BaseActivity<PayPwdViewModel>() {
    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.activity_pay_pwd

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            val password = findViewById<EditText>(R.id.pay_pwd_inputView).text.toString()
            when {
                // matches needs the whole text to fit, so both "12345" and "1234567" fail.
                !password.matches(Regex("\\d{6}")) -> ToastExt.showToast(this, getString(com.zd.traveller.baiyin.R.string.pay_pwd_wrong))
                password != findViewById<EditText>(R.id.cPhonePayPwd).text.toString() ->
                    ToastExt.showToast(this, getString(com.zd.traveller.baiyin.R.string.pay_pwd_differ))
                else -> viewModel.setPassword(password, {
                    UserManager.updateOpenAccount(1)
                    // A missing or different name_type skips the next screen and only closes this
                    // one.
                    if (intent.getStringExtra("name_type") == "qr_fragment") {
                        startActivity(Intent(this, OpenQRActivity::class.java))
                    }
                    finish()
                }, {
                    ToastExt.showToast(this, it.message.toString())
                })
            }
        }
    }
}
