package com.welraria.bjfy.customer.ui.lostandfound

import android.os.Bundle
import com.welraria.bjfy.customer.base.BaseActivity
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_lost_and_found_detail.*

/** One lost-and-found item (extra "id") in full. */
class LostAndFoundDetailActivity : BaseActivity<LostAndFoundViewModel>() {
    override fun getLayoutId() = R.layout.activity_lost_and_found_detail

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setStatusBarLightMode(true)
        imgBack.setOnClickListener { finish() }
    }

    override fun initData() {
        viewModel.loadDetail(intent.getStringExtra("id") ?: "", {
            tvItemTitle.text = it.title
            tvStatusInfo.text = LostAndFoundActivity.typeName(it.lostType)
            tvInfo.text = it.place
            tvTime.text = it.publishTime
            tvContent.text = it.content
            tvPhone.text = it.phone
        }, { toast(it.message) })
    }
}
