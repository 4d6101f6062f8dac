/*
 * Describes the common request envelope: fixed client fields, fields taken from the logged-in
 * user, a sign and the business data, kept in ascending key order.
 */
package com.welraria.bjfy.customer.net.bean.base

import com.blankj.utilcode.util.TimeUtils
import com.welraria.bjfy.customer.util.UserManager
import java.util.SortedMap
import kotlin.collections.sortedMapOf

/**
 * Defaults are evaluated at each construction, so timestamp is the build time and the user fields
 * become empty strings when no user or value exists.
 */
data class RequestBaseBean(
        // 时间戳
        val timestamp: String = TimeUtils.getNowString(),
        // 版本号
        val version: String = "1.0.0",
        // 通道号
        val clientType: String = "00",
        // 公司号
        val merchantId: String = "10000001",
        // 通道
        val machineType: String = "",
        //登录密钥
        val token: String? = UserManager.currentUser?.token ?: "",
        // 登录手机号
        var phone: String? = UserManager.currentUser?.phone ?: "",
        val userId: String? = UserManager.currentUser?.userId ?: "",
        // 签名
        var sign: String? = "",
        // 业务数据（使用SortedMap确保排序稳定）
        var data: SortedMap<String, Any?> = sortedMapOf()
)
