package com.welraria.bjfy.customer.ui.mine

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
class ServerSession {
    val server = BackendServer()
    private val log = ArrayList<String>()
    private val logHandler = object : Handler() {
        override fun publish(record: LogRecord) { synchronized(log) { log += record.message } }
        override fun flush() {}
        override fun close() {}
    }

    fun start() {
        server.log.addHandler(logHandler)
        // Other test runs on this machine may hold the port for a while: wait for it.
        val end = System.currentTimeMillis() + 180_000
        while (true) {
            try {
                server.start()
                break
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
        UserManager.clearUser()
    }

    fun stop() {
        server.stop()
        server.log.removeHandler(logHandler)
    }

    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out (last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** The next verification code the server sends to [phone] (each code is taken once). */
    fun codeFor(phone: String): String {
        val prefix = "verification code for $phone: "
        waitFor { synchronized(log) { log.any { it.startsWith(prefix) } } }
        return synchronized(log) { log.first { it.startsWith(prefix) }.also { log.remove(it) }.removePrefix(prefix) }
    }

    /** Signs [phone] in on LoginActivity with the code the server sends; the starting data's user by default. */
    fun signIn(phone: String = PHONE) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.loginCode).text = phone
        login.findViewById<TextView>(R.id.loginCodeGetYzm).performClick()
        login.findViewById<TextView>(R.id.loginCodeYzm).text = codeFor(phone)
        login.findViewById<TextView>(R.id.loginCodeSubmit).performClick()
        waitFor { login.isFinishing }
    }

    /** The server's record of [phone] in the list [name]. */
    fun record(name: String, phone: String = PHONE): JsonObject =
        server.list(name).map { it.asJsonObject }.first { it.get("phone").asString == phone }

    companion object {
        /** The user of town-mine.json: orders of each type, a balance of ¥50.00, pay password 123456. */
        const val PHONE = "13900000007"
    }
}
