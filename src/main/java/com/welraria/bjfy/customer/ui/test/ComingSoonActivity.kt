/*
 * Sets up the toolbar, a back button and the title from the "title" extra. A missing extra sets
 * the title to null, so it shows no text. Nothing else is loaded.
 */
package com.welraria.bjfy.customer.ui.test

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R

/** A service not offered yet: its name (extra "title") over a "coming soon" note. */
class ComingSoonActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId() = R.layout.activity_coming_soon

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(findViewById(R.id.flToolbar))
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
    }
}
