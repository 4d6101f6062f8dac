package com.welraria.bjfy.customer.ui.formulatebus

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.traveller.baiyin.R
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.logging.Handler
import java.util.logging.LogRecord

/** Starts the server stand-in for each test; signs in through LoginActivity as LoginActivityTest does. */
abstract class CustomBusServerTest {
    val server = BackendServer()
    private val log = ArrayList<String>()
    private val logHandler = object : Handler() {
        override fun publish(record: LogRecord) { synchronized(log) { log += record.message } }
        override fun flush() {}
        override fun close() {}
    }

    @Before
    fun startServer() {
        UserManager.currentUser = null
        server.log.addHandler(logHandler)
        server.start()
    }

    @After
    fun stopServer() {
        server.stop()
        server.log.removeHandler(logHandler)
    }

    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** Signs [phone] in with the code the server sends; returns the server's user record. */
    fun signIn(phone: String = "13800000013"): JsonObject {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.loginCode).text = phone
        login.findViewById<View>(R.id.loginCodeGetYzm).performClick()
        val prefix = "verification code for $phone: "
        waitFor { synchronized(log) { log.any { it.startsWith(prefix) } } }
        login.findViewById<TextView>(R.id.loginCodeYzm).text = synchronized(log) { log.last { it.startsWith(prefix) }.removePrefix(prefix) }
        login.findViewById<View>(R.id.loginCodeSubmit).performClick()
        waitFor { login.isFinishing }
        return server.list("users").map { it.asJsonObject }.first { it.get("phone").asString == phone }
    }

    fun Activity.list(id: Int): RecyclerView = findViewById(id)

    /** The row views of [list] once it has laid them out. */
    fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
