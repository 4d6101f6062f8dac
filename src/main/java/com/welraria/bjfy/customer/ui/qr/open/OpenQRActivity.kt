/*
 * A back button and a submit button. The local open flag changes only after the server reply
 * succeeds. The toast and finish follow, in that order. A failure toasts the exception's message,
 * which reads "null" when there is none, and leaves the screen open for another try.
 */
package com.welraria.bjfy.customer.ui.qr.open

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.ToastExt

/** Opens the ride QR code for the signed-in user; the user is updated and the screen closes. */
class OpenQRActivity : BaseActivity<OpenQRViewModel>() {
    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.activity_qr_open

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            viewModel.openQrCode({
                UserManager.updateOpenQrcode(1)
                ToastExt.showToast(this, getString(com.zd.traveller.baiyin.R.string.qr_open_done))
                finish()
            }, {
                ToastExt.showToast(this, it.message.toString())
            })
        }
    }
}
