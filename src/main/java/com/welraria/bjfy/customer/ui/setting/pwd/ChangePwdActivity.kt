/*
 * Reads the phone once from the current user and shows it masked. The user can ask for a code for
 * that phone, then submit. submit checks its inputs in order: code present, six digits, both
 * entries equal. It toasts the first failure, and only valid input reaches resetPassword, whose
 * success toasts and closes the screen.
 */
package com.welraria.bjfy.customer.ui.setting.pwd

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** Sets the pay password again: a code sent to the user's phone, then the new six digits twice. */
class ChangePwdActivity : BaseActivity<ChangePwdViewModel>() {

    /**
     * Read once on first use; it is empty when no one is signed in, and the code request then
     * sends that empty phone.
     */
    private val phone by lazy { UserManager.currentUser?.phone ?: "" }

    override fun getLayoutId() = R.layout.activity_change_pwd

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        // Only an 11-character phone is masked: "13800001234" shows as "138****1234". Any other
        // length leaves the view as the layout sets it.
        if (phone.length == 11) {
            findViewById<TextView>(R.id.tvPhone).text = "${phone.substring(0, 3)}****${phone.substring(7)}"
        }
        findViewById<View>(R.id.tvGetCode).setOnClickListener {
            viewModel.getVerificationCode(phone, { toast("验证码已发送") }, { toast(it.message.toString()) })
        }
        findViewById<View>(R.id.tvSubmit).setOnClickListener { submit() }
    }

    private fun submit() {
        val code = findViewById<EditText>(R.id.etCode).text.toString()
        val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
        val again = findViewById<EditText>(R.id.etPwdAgain).text.toString()
        when {
            code.isEmpty() -> toast("请输入验证码")
            !pwd.matches(Regex("\\d{6}")) -> toast("请输入6位数字支付密码")
            pwd != again -> toast("两次输入的密码不一致")
            else -> viewModel.resetPassword(code, pwd, {
                toast("支付密码设置成功")
                finish()
            }, { toast(it.message.toString()) })
        }
    }
}
