package com.welraria.bjfy.customer.ui.qr

import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.traveller.baiyin.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.logging.Handler
import java.util.logging.LogRecord

/** The server stand-in for a test, and a user signed in through LoginActivity as a person would. */
class ServerUser {
    val server = BackendServer()
    private val log = ArrayList<String>()
    private val logHandler = object : Handler() {
        override fun publish(record: LogRecord) { synchronized(log) { log += record.message } }
        override fun flush() {}
        override fun close() {}
    }

    fun start() {
        server.log.addHandler(logHandler)
        server.start()
    }

    fun stop() {
        server.stop()
        server.log.removeHandler(logHandler)
        UserManager.clearUser()
    }

    /** Signs [phone] in on LoginActivity with the code the server logs; returns the server's record of the user. */
    fun signIn(phone: String): JsonObject {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.loginCode).setText(phone)
        activity.findViewById<TextView>(R.id.loginCodeGetYzm).performClick()
        val prefix = "verification code for $phone: "
        waitFor { synchronized(log) { log.any { it.startsWith(prefix) } } }
        activity.findViewById<TextView>(R.id.loginCodeYzm)
            .setText(synchronized(log) { log.last { it.startsWith(prefix) }.removePrefix(prefix) })
        activity.findViewById<TextView>(R.id.loginCodeSubmit).performClick()
        waitFor { activity.isFinishing }
        return server.list("users").map { it.asJsonObject }.first { it.get("phone").asString == phone }
    }

    companion object {
        fun waitFor(what: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!what()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                ShadowLooper.idleMainLooper()
                Thread.sleep(10)
            }
        }
    }
}
