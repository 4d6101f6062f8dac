package com.welraria.bjfy.customer

import backend.BackendServer
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.util.UserManager
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until [what] holds (10 s at most). */
fun waitFor(what: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!what()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** A user known to [server] and signed in on the app. */
fun signIn(server: BackendServer, userId: String = "900001") {
    server.list("users").add(JsonObject().apply {
        addProperty("userId", userId)
        addProperty("phone", "13900000001")
        addProperty("token", "token-$userId")
    })
    UserManager.currentUser = UserBean().apply {
        this.userId = userId
        phone = "13900000001"
        token = "token-$userId"
    }
}

/** Sign-in taps are debounced app-wide (DebounceUtils, 1 s): a tap from an earlier test must not count. */
fun forgetLastTap() {
    com.welraria.bjfy.customer.util.DebounceUtils::class.java.getDeclaredField("lastClickTime")
        .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
}
