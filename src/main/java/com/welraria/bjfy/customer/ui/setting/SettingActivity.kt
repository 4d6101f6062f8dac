/*
 * Wires three taps. Back closes the screen, and the password row opens ChangePwdActivity. Sign-out
 * first clears the user held by UserManager and then finishes, so the screen underneath resumes
 * with no signed-in user. CustomQrFragment, for one, then shows an empty list.
 */
package com.welraria.bjfy.customer.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.setting.pwd.ChangePwdActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.traveller.baiyin.R

/** Settings: the pay password, and signing out. */
class SettingActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId() = R.layout.activity_mine_setting

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.layoutChangePwd).setOnClickListener {
            startActivity(Intent(this, ChangePwdActivity::class.java))
        }
        findViewById<View>(R.id.tvLogout).setOnClickListener {
            UserManager.clearUser()
            finish()
        }
    }
}
