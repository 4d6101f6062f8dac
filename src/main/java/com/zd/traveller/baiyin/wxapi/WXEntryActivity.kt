/*
 * Relays WeChat's callbacks: onCreate and onNewIntent hand the intent to the SDK, which answers
 * through onReq or onResp; the activity finishes at once and shows nothing.
 */
package com.zd.traveller.baiyin.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Where WeChat returns to the app (its SDK's convention): an authorization's code goes to WxPayApi. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private val api by lazy { WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Only a successful SendAuth response goes on; cancelled or denied ones and other types
        // are dropped, so authCode subscribers keep waiting.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) WxPayApi.onAuthCode(resp.code)
    }
}
