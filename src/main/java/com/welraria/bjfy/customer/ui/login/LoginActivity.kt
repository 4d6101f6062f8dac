package com.welraria.bjfy.customer.ui.login

import android.os.Bundle
import android.os.CountDownTimer
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_login_code.*

/** Sign-in with a phone number and the code the server sends to it; a new number is registered. */
class LoginActivity : BaseActivity<LoginViewModel>() {

    private val countDown = object : CountDownTimer(60_000, 1_000) {
        override fun onTick(millisUntilFinished: Long) {
            loginCodeGetYzm.text = getString(R.string.login_code_again_in, millisUntilFinished / 1000)
        }

        override fun onFinish() {
            loginCodeGetYzm.isEnabled = true
            loginCodeGetYzm.setText(R.string.login_get_code)
        }
    }

    override fun getLayoutId() = R.layout.activity_login_code

    override fun initView(savedInstanceState: Bundle?) {
        imgBack.setOnClickListener { finish() }
    }

    override fun initListener() {
        loginCodeGetYzm.setOnClickListener {
            val phone = loginCode.text.toString().trim()
            if (phone.length != 11) {
                ToastUtils.show(getString(R.string.login_phone_hint))
                return@setOnClickListener
            }
            loginCodeGetYzm.isEnabled = false
            viewModel.getVerificationCode(phone, { countDown.start() }, {
                loginCodeGetYzm.isEnabled = true
                ToastUtils.show(it.message)
            })
        }
        loginCodeSubmit.setOnClickListener {
            val phone = loginCode.text.toString().trim()
            val code = loginCodeYzm.text.toString().trim()
            if (phone.length != 11 || code.isEmpty()) {
                ToastUtils.show(getString(R.string.login_fill_in))
                return@setOnClickListener
            }
            viewModel.loginRegister(phone, code, {
                UserManager.saveUser(it)
                finish()
            }, { ToastUtils.show(it.message) })
        }
    }

    override fun onDestroy() {
        countDown.cancel()
        super.onDestroy()
    }
}
