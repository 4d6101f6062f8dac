/*
 * A JUnit rule that runs BackendServer around each test and collects its log lines, so tests can
 * read the verification codes it logs. before clears the tap guard and the signed-in user, hooks
 * the log, starts the server and may sign in; after undoes these. signIn drives LoginActivity
 * through codeFor and waitFor.
 */
package com.welraria.bjfy.customer

import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.DebounceUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.traveller.baiyin.R
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * The server stand-in for one test, which starts signed out with no tap remembered (and with [phone]
 * signed in when [signedIn]); [phone] is the test's user, the starting data's by default.
 */
class ServerRule(val phone: String = PHONE, private val signedIn: Boolean = false) : ExternalResource() {
    val server = BackendServer()
    private val log = ArrayList<String>()
    /**
     * Server threads publish here while the test reads, so every use of log is synchronized.
     */
    private val logHandler = object : Handler() {
        override fun publish(record: LogRecord) { synchronized(log) { log += record.message } }
        override fun flush() {}
        override fun close() {}
    }

    override fun before() {
        forgetLastTap()
        UserManager.clearUser()
        // The handler is added before start so no early line is missed; signing in needs the
        // running server, so it comes last.
        server.log.addHandler(logHandler)
        server.start()
        if (signedIn) signIn()
    }

    override fun after() {
        server.stop()
        // The handler is removed after stop, and the user cleared, so the next test starts fresh.
        server.log.removeHandler(logHandler)
        UserManager.clearUser()
    }

    /** The next verification code the server sends to [phone] (each code is taken once). */
    fun codeFor(phone: String = this.phone): String {
        // A line "verification code for P: C" gives C; the line is removed, so the next call waits
        // for a new code.
        val prefix = "verification code for $phone: "
        waitFor { synchronized(log) { log.any { it.startsWith(prefix) } } }
        return synchronized(log) { log.first { it.startsWith(prefix) }.also { log.remove(it) }.removePrefix(prefix) }
    }

    /** Signs [phone] in on LoginActivity with the code the server sends; returns the server's record of the user. */
    fun signIn(phone: String = this.phone): JsonObject {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.loginCode).text = phone
        login.findViewById<TextView>(R.id.loginCodeGetYzm).performClick()
        login.findViewById<TextView>(R.id.loginCodeYzm).text = codeFor(phone)
        login.findViewById<TextView>(R.id.loginCodeSubmit).performClick()
        // Sign-in is done when LoginActivity finishes; record then finds the user by phone.
        waitFor { login.isFinishing }
        return record("users", phone)
    }

    /** The server's record of [phone] in the list [name]. */
    fun record(name: String, phone: String = this.phone): JsonObject =
        server.list(name).map { it.asJsonObject }.first { it.get("phone").asString == phone }

    /** The records of the server's list [name] that belong to [phone]. */
    fun mine(name: String) = server.list(name).map { it.asJsonObject }.filter { it.get("owner")?.asString == phone }

    companion object {
        /** The user of the starting data (town.json): orders of each type, a balance of ¥50.00, pay password 123456. */
        const val PHONE = "13900000007"
    }
}

/** Runs the main looper until [what] holds (10 s at most). */
fun waitFor(what: () -> Boolean) {
    // Idling the main looper delivers posted results and the short sleep lets background threads
    // go on; past 10 s check throws IllegalStateException naming the latest toast.
    val end = System.currentTimeMillis() + 10_000
    while (!what()) {
        check(System.currentTimeMillis() < end) { "timed out (last toast: ${ShadowToast.getTextOfLatestToast()})" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/**
 * Lets the app-wide repeat-tap guard (DebounceUtils, 1 s) pass the next tap: its last tap time outlives a
 * test while Robolectric's clock starts again, and the clock stands still within a test.
 */
fun forgetLastTap() = DebounceUtils::class.java.getDeclaredField("lastClickTime")
    .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
