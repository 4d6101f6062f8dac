package com.welraria.bjfy.customer.ui.mine.order

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.blankj.utilcode.util.g0
import com.welraria.bjfy.customer.net.bean.qr.PayResult

/**
 * 订单相关支付回调 Handler
 * 处理支付结果回调
 */
class OrderPayHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        // 支付结果消息
        if (msg.what == 11) {
            // msg.obj must be a Map, or this cast throws.
            @Suppress("UNCHECKED_CAST")
            val result = PayResult(msg.obj as Map<String?, String?>)
            // Unlisted status codes fall through to the generic error message.
            when (result.resultStatus) {
                "9000" -> g0.a("订单支付成功")
                "5000" -> g0.a("订单支付重复请求")
                "6001" -> g0.a("订单支付已取消")
                "6002" -> g0.a("订单支付网络连接出错，请重试")
                "6004" -> g0.a("未获取到支付结果，请稍后查询重试")
                "4000" -> g0.a("订单支付失败")
                else -> g0.a("支付错误")
            }
        }
    }
}
