/*
 * Turns a third-party payment result message into a short toast on the looper given to the
 * handler.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.blankj.utilcode.util.ToastUtils
import com.welraria.bjfy.customer.net.bean.qr.PayResult

/**
 * 订单相关支付回调 Handler
 * 处理支付结果回调
 */
class OrderPayHandler(looper: Looper) : Handler(looper) {
    /**
     * Only messages whose what is 11 are handled; all others are ignored. For those messages, obj
     * is read as a string map and wrapped in PayResult.
     */
    override fun handleMessage(msg: Message) {
        // 支付结果消息
        if (msg.what == 11) {
            @Suppress("UNCHECKED_CAST")
            val result = PayResult(msg.obj as Map<String?, String?>)
            // resultStatus picks the toast text, and any unlisted code shows a generic payment
            // error.
            when (result.resultStatus) {
                "9000" -> ToastUtils.showShort("订单支付成功")
                "5000" -> ToastUtils.showShort("订单支付重复请求")
                "6001" -> ToastUtils.showShort("订单支付已取消")
                "6002" -> ToastUtils.showShort("订单支付网络连接出错，请重试")
                "6004" -> ToastUtils.showShort("未获取到支付结果，请稍后查询重试")
                "4000" -> ToastUtils.showShort("订单支付失败")
                else -> ToastUtils.showShort("支付错误")
            }
        }
    }
}
