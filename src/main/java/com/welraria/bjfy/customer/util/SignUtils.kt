package com.welraria.bjfy.customer.util

import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean

/** Signs a filled request: MD5 over its envelope fields and its sorted data, as the server checks it. */
object SignUtils {
    fun sign(bean: RequestBaseBean): String = EncryptUtils.encryptMD5ToString(
        listOf(bean.timestamp, bean.version, bean.clientType, bean.merchantId, bean.machineType,
            bean.token ?: "", bean.phone ?: "", bean.userId ?: "", Gson().toJson(bean.data)).joinToString("&")
    )
}
