/*
 * Shows the About screen. The back view finishes the activity, and tvVersion shows the installed
 * app's version name.
 */
package com.welraria.bjfy.customer.ui.about

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R

/** About: the app's name and version. */
class AboutActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId() = R.layout.activity_about

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        // The version name is read from the installed package at run time and shown after the
        // 版本号：V prefix.
        findViewById<TextView>(R.id.tvVersion).text = "版本号：V${AppUtils.getAppVersionName()}"
    }
}
