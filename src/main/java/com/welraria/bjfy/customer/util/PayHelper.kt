/*
 * Starts an app payment either through the Alipay SDK or through WeChat Pay, chosen by comparing a
 * type string with the constants in the companion object. The Alipay branch blocks on payV2 in a
 * new thread and hands the result back through the caller's Handler. The WeChat branch parses the
 * sign string as JSON payment fields and sends a PayReq, whose result is not handled in this
 * class. Calls share no state, and each call creates its own SDK objects.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.net.bean.qr.WXPayBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayHelper {

    /**
     * Creates a new IWXAPI on every call only to ask whether WeChat is installed, and registers no
     * app id.
     */
    fun isWxInstalled(activity: Activity): Boolean {
        val api: IWXAPI =
            WXAPIFactory.createWXAPI(activity, null)
        return api.isWXAppInstalled

    }

    fun pay(activity: Activity, type: String, sign: String, mHandler: Handler, extData: String) {
        // Only ALI_PAY selects Alipay, and every other value, WX_PAY or not, takes the WeChat
        // branch.
        if (type == aliPayType) {
            // Alipay payment, run on a background thread
            val payRunnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(sign, true)

                // what 11 marks an Alipay result for the order screens' handlers; the result map is in obj.
                val msg = Message()
                msg.what = 11
                msg.obj = result
                mHandler.sendMessage(msg)
            }

            val payThread = Thread(payRunnable)
            payThread.start()
        } else {
            // Here sign holds JSON whose fields fill the PayReq below. A malformed string makes
            // Gson throw before the install check runs.
            val wxPayBean = Gson().fromJson(sign, WXPayBean::class.java)
            val api = WXAPIFactory.createWXAPI(activity, null)
            if (!api.isWXAppInstalled) {
                // If ToastUtils.show throws, a centered system Toast with the same text is shown
                // instead, and either way no request is sent.
                try {
                    ToastUtils.show("\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff01")
                } catch (e: Exception) {
                    val toast: Toast =
                        Toast.makeText(activity.applicationContext,
                            "\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1\uff01",
                            Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
                return
            }
            // registerApp and req.appId use the same app id string, and extData is passed into the
            // request unchanged.
            api.registerApp("WX_APP_ID_PLACEHOLDER")
            val req = PayReq()
            req.appId = "WX_APP_ID_PLACEHOLDER"
            req.partnerId = wxPayBean.partnerid
            req.prepayId = wxPayBean.prepayid
            req.packageValue = "Sign=WXPay"
            req.nonceStr = wxPayBean.noncestr
            req.timeStamp = wxPayBean.timestamp
            req.extData = extData
            req.sign = wxPayBean.sign
            api.sendReq(req)
        }
    }

    /**
     * Callers read the two type constants through these getters because the fields themselves are
     * private.
     */
    companion object payTypes {
        private val aliPayType: String = "ALI_PAY"
        private val wxPayType: String = "WX_PAY"

        fun getAliPayType(): String {
            return aliPayType
        }

        fun getWxPayType(): String {
            return wxPayType
        }
    }

}
