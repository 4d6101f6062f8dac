package com.welraria.bjfy.customer.ui.invoice.make

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R

/** Says the invoice request went in; "done" closes it. */
class MakeInvoiceResultActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId() = R.layout.activity_make_invoice_result

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvComplete).setOnClickListener { finish() }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MakeInvoiceResultActivity::class.java))
        }
    }
}
