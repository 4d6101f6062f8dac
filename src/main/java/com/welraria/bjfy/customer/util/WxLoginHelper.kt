/*
 * Asks the installed WeChat app to start a login authorization by sending a SendAuth request with
 * the snsapi_userinfo scope. The outcome is not handled in this class.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.view.Gravity
import android.widget.Toast
import com.hjq.toast.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxLoginHelper {
    fun sendAuthRequest(activity: Activity) {
        val api: IWXAPI =
            WXAPIFactory.createWXAPI(activity, null)
        // No auth request is sent without the app installed. If ToastUtils.show throws, a
        // centered system Toast with the same text is shown instead.
        if (!api.isWXAppInstalled) {
            try {
                ToastUtils.show("\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff01")
            } catch (e: Exception) {
                val toast: Toast =
                    Toast.makeText(activity.applicationContext, "\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff01",
                        Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            return
        }
        // The app id is registered before sendReq, and a new IWXAPI is created on each call.
        api.registerApp("WX_APP_ID_PLACEHOLDER")
        val req: SendAuth.Req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state is a fixed string, not one generated per request.
        req.state = "xuchang_traveller"

        api.sendReq(req)
    }
}
