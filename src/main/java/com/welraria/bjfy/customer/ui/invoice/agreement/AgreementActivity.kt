/*
 * Shows an agreement text fetched by AgreementViewModel in a configured DWebView, inside a
 * multi-state container that switches between content and an error view with retry. The launching
 * Intent carries 'agreement_type' and 'user_type'. The type is sent in the request, and when it
 * equals "04" the screen also reveals a footer that opens PayPwdActivity. For that type, back also
 * finishes and then opens MainActivity.
 */
package com.welraria.bjfy.customer.ui.invoice.agreement

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.qr.paypwd.PayPwdActivity
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.ext.setTextValue
import wendu.dsbridge.DWebView

class AgreementActivity: BaseActivity<AgreementViewModel>() {

    companion object {
        /**
         * Both extras are always set; userType defaults to an empty string, which PayPwdActivity
         * later receives as 'name_type'.
         */
        fun start(context: Context, agreementType: String, userType: String = "") {
            context.startActivity(
                Intent(context, AgreementActivity::class.java)
                    .putExtra("agreement_type", agreementType)
                    .putExtra("user_type", userType)
            )
        }
    }

    /**
     * The retry button calls this again, so each call re-sends the request and re-registers the
     * click listeners, replacing the earlier ones instead of stacking them. A null agreement still
     * switches to CONTENT but leaves the title and page unchanged.
     */
    override fun initData() {
        viewModel.loadAgreement(
            intent.getStringExtra("agreement_type") ?: "",
            onSuccess = {
                findViewById<MultiStateView>(R.id.msv_agreement).viewState = MultiStateView.ViewState.CONTENT
                it?.let { agreement ->
                    findViewById<TextView>(R.id.tvTitle).setTextValue(agreement.title)
                    // The HTML is loaded with no base URL, and null content is loaded as an empty
                    // page.
                    findViewById<DWebView>(R.id.mWebView).loadDataWithBaseURL(
                        null,
                        agreement.content ?: "",
                        "text/html",
                        "utf-8",
                        null
                    )
                }
                if (isAgreementType04()) {
                    findViewById<FrameLayout>(R.id.layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
                        startActivity(
                            Intent(this, PayPwdActivity::class.java)
                                .putExtra("name_type", intent.getStringExtra("user_type"))
                        )
                    }
                }
            },
            onFailed = {
                findViewById<MultiStateView>(R.id.msv_agreement).apply {
                    viewState = MultiStateView.ViewState.ERROR
                    this.getViewForState(MultiStateView.ViewState.ERROR)
                        ?.findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)
                        ?.setOnClickListener {
                            initData()
                        }
                }
                try {
                    // If ToastUtils throws, the catch shows the same 'code:message' text with the
                    // platform Toast, centred on screen.
                    ToastUtils.show("${it.code}:${it.message}")
                } catch (e: Exception) {
                    Toast.makeText(applicationContext, "${it.code}:${it.message}", Toast.LENGTH_SHORT)
                        .apply {
                            setGravity(Gravity.CENTER, 0, 0)
                            show()
                        }
                }
            }
        )
    }

    override fun getLayoutId() = com.zd.traveller.baiyin.R.layout.activity_agreement

    /**
     * Does not call super; it finishes first and, only for type "04", then starts MainActivity, so
     * back from that agreement opens the main screen.
     */
    override fun onBackPressed() {
        finish()
        if (isAgreementType04()) {
            startActivity(
                Intent(this, MainActivity::class.java)
            )
        }
    }

    fun isAgreementType04(): Boolean {
        // Reads the extra on each call; a missing extra gives null, which is not equal to "04".
        return intent.getStringExtra("agreement_type") == "04"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)
        val webSettings = findViewById<DWebView>(R.id.mWebView).settings
        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        //设置UA
        webSettings.userAgentString = webSettings.userAgentString + " app/PA"
        webSettings.setSupportZoom(true)
        webSettings.loadWithOverviewMode = true
        webSettings.setUseWideViewPort(false);
        webSettings.setDefaultTextEncodingName("utf-8")
        webSettings.loadsImagesAutomatically = true
        //使用定位
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportMultipleWindows(false)
        //自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        //开启本地文件读取
        webSettings.allowFileAccess = true
        // Plain file access stays on above, while pages loaded from file URLs may not reach other
        // files or other origins.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.setAllowContentAccess(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.displayZoomControls = false
        webSettings.setUseWideViewPort(false);

        // The toolbar back icon goes through onBackPressed, so it applies the same type "04"
        // redirect as the system back key.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }
}
