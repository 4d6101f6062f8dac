package com.welraria.bjfy.customer.ui.login

import backend.BackendServer
import com.tencent.mmkv.MMKV
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.network.ApiException
import android.widget.TextView
import com.zd.traveller.baiyin.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.logging.Handler
import java.util.logging.LogRecord

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = BackendServer()
    private val log = ArrayList<String>()
    private val logHandler = object : Handler() {
        override fun publish(record: LogRecord) { synchronized(log) { log += record.message } }
        override fun flush() {}
        override fun close() {}
    }

    @Before
    fun startServer() {
        server.log.addHandler(logHandler)
        server.start()
    }

    @After
    fun stopServer() {
        server.stop()
        server.log.removeHandler(logHandler)
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    private fun LoginActivity.view(id: Int) = findViewById<TextView>(id)

    /** Asks for a code for [phone] on the screen and returns the one the server logged. */
    private fun requestCode(activity: LoginActivity, phone: String): String {
        activity.view(R.id.loginCode).setText(phone)
        activity.view(R.id.loginCodeGetYzm).performClick()
        val prefix = "verification code for $phone: "
        waitFor { synchronized(log) { log.any { it.startsWith(prefix) } } }
        return synchronized(log) { log.last { it.startsWith(prefix) }.removePrefix(prefix) }
    }

    @Test
    fun signsInWithTheCodeFromTheServerAndSavesTheUser() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val code = requestCode(activity, "13800000001")
        activity.view(R.id.loginCodeYzm).setText(code)
        activity.view(R.id.loginCodeSubmit).performClick()
        waitFor { activity.isFinishing }
        assertEquals("13800000001", UserManager.currentUser?.phone)
        assertTrue(UserManager.currentUser?.token.orEmpty().isNotEmpty())
        assertTrue(MMKV.defaultMMKV().decodeString("user_json").orEmpty().isNotEmpty())
    }

    @Test
    fun aWrongCodeIsRefusedAndTheScreenStays() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val code = requestCode(activity, "13800000002")
        activity.view(R.id.loginCodeYzm).setText(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        activity.view(R.id.loginCodeSubmit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFailingServerCodeReachesTheFailureCallbackAsApiException() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var failure: ApiException? = null
        activity.viewModel.getVerificationCode("123", { }, { failure = it })
        waitFor { failure != null }
        assertEquals(302, failure?.code)
        assertEquals("请输入正确的手机号", failure?.message)
    }
}
