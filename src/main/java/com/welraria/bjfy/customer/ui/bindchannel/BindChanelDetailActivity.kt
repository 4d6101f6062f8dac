/*
 * Shows what the user signed for one pay channel. It loads the detail through
 * BindChannelViewModel.loadDetail and fills the name, status, sign time and, when present, the
 * bank line.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseActivity
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** What the user signed for one pay channel (extra channel_id) or, for "05", one bank (extra bank_code). */
class BindChanelDetailActivity : BaseActivity<BindChannelViewModel>() {

    override fun getLayoutId() = R.layout.activity_bind_channel_detail

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing channel_id becomes an empty string. bank_code may stay null and is sent as it
        // is.
        viewModel.loadDetail(intent.getStringExtra("channel_id") ?: "", intent.getStringExtra("bank_code"), { detail ->
            findViewById<TextView>(R.id.tvChannelName).text = detail?.channelName
            // A signType of 2 shows cancelling. Any other value, or a null detail, shows signed.
            findViewById<TextView>(R.id.tvStatus).setText(
                if (detail?.signType == 2) R.string.channel_cancelling else R.string.channel_signed
            )
            // A missing sign time shows "--".
            findViewById<TextView>(R.id.tv_sign).text = getString(R.string.channel_sign_time, detail?.signTime ?: "--")
            // The bank line is made visible only when bankName is set. A missing phone number
            // shows as an empty string.
            detail?.bankName?.let {
                findViewById<TextView>(R.id.tvBankName).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBankName).text = getString(R.string.channel_bank_of, it, detail.phoneNum ?: "")
            }
        }, {
            toast(it.message)
        })
    }
}
