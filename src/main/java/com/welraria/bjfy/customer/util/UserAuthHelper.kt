/*
 * Answers questions about the signed-in user held in UserManager.currentUser: feature flags parsed
 * from openLimit, whether a login is present, and account-opening and real-name status. launchPage
 * combines the login check with navigation. Callers without a login are sent to LoginActivity
 * instead of the requested screen.
 */
package com.welraria.bjfy.customer.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welraria.bjfy.customer.net.bean.PermissionsBean
import com.welraria.bjfy.customer.ui.login.LoginActivity

object UserAuthHelper {

    fun getPermissions(): PermissionsBean {
        val permissionsBean = PermissionsBean()
        val user = UserManager.currentUser
        val openLimit = user?.openLimit
        var openLimitSplit: List<String>? = null
        if (openLimit != null) {
            // openLimit is a |-separated list of codes: 1 sets official and 2 sets elasticity, and
            // other codes are skipped, so 1|3 enables only official. A null user or openLimit
            // returns a bean with its defaults.
            openLimitSplit = openLimit.split("|")
            for (i in openLimitSplit) if (i == "1") {
                permissionsBean.official = true
            } else if (i == "2") {
                permissionsBean.elasticity = true
            } else {
                continue
            }
        }
        return permissionsBean
    }

    /**
     * 如果登录了，可以直接跳转下一个页面，如果没有登录，跳转到登录页面
     */
    fun launchPage(context: Context, clazz: Class<*>, bundle: Bundle = Bundle()) {
        // Not logged in: open the login page, debounced against fast repeat taps.
        if (UserAuthHelper.isNotLoggedIn()) {
            // The requested class and bundle are not passed to the login page.
            if (DebounceUtils.isNotFastClick()) {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        } else {
            val intent = Intent()
            intent.setClass(context, clazz)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * 是否未登录？用户、userId 或 token 缺失时返回 true
     */
    fun isNotLoggedIn(): Boolean {
        val user = UserManager.currentUser
        return if (user != null) {
            val userId = UserManager.currentUser?.userId
            if (userId.isNullOrEmpty()) {
                true
            } else {
                val authToken = UserManager.currentUser?.token
                authToken.isNullOrEmpty()
            }
        } else {
            true
        }
    }

    /**
     * 是否开户了？
     */
    fun isOpenAccount(): Boolean {
        val user = UserManager.currentUser
        // A missing user counts as not opened, since null never equals 1.
        return user?.isOPenAccount == 1
    }

    /**
     * 是否实名认证了？
     */
    fun isRealNameVerified(): Boolean {
        val user = UserManager.currentUser
        // A realNameStatus of 0 counts as verified here, and a missing user gives false.
        return user?.realNameStatus == 0
    }
}
