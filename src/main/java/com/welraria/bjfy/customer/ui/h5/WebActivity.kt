/*
 * Shows the "url" extra in a WebView with JavaScript on. A page's title replaces the toolbar
 * title, and back first walks the page history before closing the screen.
 */
package com.welraria.bjfy.customer.ui.h5

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_web.*

/** Shows extra "url": a web address is loaded, anything else is shown as HTML. */
class WebActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId() = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setStatusBarLightMode(true)
        imgBack.setOnClickListener { onBackPressed() }
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Empty titles are ignored, so the toolbar keeps its current text.
                if (!title.isNullOrEmpty()) tvTitle.text = title
            }
        }
    }

    override fun initData() {
        val url = intent.getStringExtra("url") ?: ""
        if (Regex("^(https?|file)://.*", RegexOption.IGNORE_CASE).matches(url.trim())) webView.loadUrl(url.trim())
        else webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
    }

    override fun onBackPressed() {
        // Goes back in the page history while there is one; only then does the screen close.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
