package com.welraria.bjfy.customer.ui.invoice

import backend.BackendServer
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.welraria.bjfy.customer.util.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * The server stand-in for one test, with [phone] signed in through its getVerificationCode and
 * loginRegister (the code read from the server's log, as LoginActivityTest does).
 */
class SignedInServer(private val phone: String = "13900000001") : ExternalResource() {
    val server = BackendServer()
    private val log = ArrayList<String>()
    private val logHandler = object : Handler() {
        override fun publish(record: LogRecord) { synchronized(log) { log += record.message } }
        override fun flush() {}
        override fun close() {}
    }

    override fun before() {
        server.log.addHandler(logHandler)
        // the port is fixed (R.string.base_url): wait while another test run on this machine holds it
        val end = System.currentTimeMillis() + 300_000
        while (true) {
            try {
                server.start()
                break
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
        UserManager.clearUser()
        runBlocking {
            ApiService.getInstance().getVerificationCode(signed("phone" to phone))
            val prefix = "verification code for $phone: "
            val code = synchronized(log) { log.last { it.startsWith(prefix) }.removePrefix(prefix) }
            UserManager.saveUser(ApiService.getInstance().loginRegister(signed("phone" to phone, "code" to code)).data)
        }
    }

    override fun after() {
        server.stop()
        server.log.removeHandler(logHandler)
    }

    /** The records of the server's list [name] that belong to the signed-in user. */
    fun mine(name: String) = server.list(name).map { it.asJsonObject }.filter { it.get("owner")?.asString == phone }

    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }

    companion object {
        /** Runs the main looper until [what] holds (10 s at most). */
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
