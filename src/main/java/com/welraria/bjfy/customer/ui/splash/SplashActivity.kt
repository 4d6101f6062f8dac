/*
 * Decides where the app goes after launch. On a rooted device whose stored "isFirstRoot" flag is
 * still true, a dialog asks first: one callback clears the flag and continues, and the other
 * closes the activity. goToNextPage then reads preference flags to open either PrivacyActivity or
 * MainActivity and finishes itself, which keeps the splash screen off the back stack.
 */
package com.welraria.bjfy.customer.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.guide.PrivacyActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.zd.traveller.baiyin.R

class SplashActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId() = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
    }

    /***
     * 此处检测是否Root
     */
    override fun checkRoot() {
        // The flag defaults to true, so the warning appears until the continue callback stores
        // false.
        if (DeviceUtils.isDeviceRooted() && SPUtils.getInstance().getBoolean("isFirstRoot", true)) {
            DialogFactory.createDialog(
                this,
                "发现您的手机被ROOT",
                "系统被ROOT后可能导致手机卡顿、发热；照片、联系人、帐号等隐私信息被第三方软件窃取的风险。\n\n是否继续使用一路同行APP？",
                "退出",
                "了解并使用",
                "#D91A1A1A",
                null,
                {
                    SPUtils.getInstance().put("isFirstRoot", false)
                    goToNextPage()
                },
                { finish() },
            ).show()
        } else goToNextPage()
    }

    override fun onBackPressed() {//禁止后退键
    }

    /**
     * 跳转下一界面
     */
    fun goToNextPage(){
        var updateAuthority = SPUtils.getInstance()
            .getBoolean("isUpdateAuthority1019", true)
        // Runs at most once per stored preferences, because it forces isGuide to true and clears
        // isUpdateAuthority1019. On a fresh install both reads default to true, so the first
        // launch opens PrivacyActivity.
        if (AppUtils.getAppVersionCode() >= 1 && updateAuthority) {
            SPUtils.getInstance().put("isGuide", true)
            SPUtils.getInstance().put("isUpdateAuthority1019", false)
        }
        val isGuide = SPUtils.getInstance().getBoolean("isGuide", true)
        val targetActivity: Class<out Activity> =
            if (isGuide) {
                PrivacyActivity::class.java
            } else
                MainActivity::class.java
        startActivity(Intent(this, targetActivity))
        finish()
    }
}
