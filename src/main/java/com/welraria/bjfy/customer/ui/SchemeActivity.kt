/*
 * Backs a short-lived screen used for a deep jump that closes itself and makes sure MainActivity
 * exists in the activity stack. Both the delayed close in initData and a back press start
 * MainActivity in a new task when it is absent. This way, leaving this screen does not leave the
 * app without its main screen.
 */
package com.welraria.bjfy.customer.ui

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R
import kotlinx.coroutines.delay

//发起深度跳转
class SchemeActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_scheme

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        // 短暂延迟后，主页不在栈中则先启动主页，再关闭当前Activity
        viewModel.launch {
            // This suspends inside the coroutine started by viewModel.launch instead of blocking
            // the main thread.
            delay(100)
            if (!ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
                val intent = Intent(this@SchemeActivity, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }
            finish()

        }
    }

    override fun onBackPressed() {
        // 主页不在栈中时先启动主页
        if (!ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
        // MainActivity is started before the default back handling finishes this screen, so a
        // screen is always waiting behind it.
        super.onBackPressed()
    }

}
