/*
 * Exercises sign-in by SMS code against the test backend. requestCode types the phone number, taps
 * the send button and reads back the code the backend issued, so each test calls it before
 * entering a code. A correct code finishes the screen and stores the user, a wrong one leaves the
 * screen open, and a backend error reaches the view model's failure callback as an ApiException.
 */
package com.welraria.bjfy.customer.ui.login

import com.tencent.mmkv.MMKV
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.waitFor
import com.zd.corelibrary.network.ApiException
import android.widget.TextView
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val backend = ServerRule()

    /**
     * Every field used here is read or written as a TextView, which EditText extends.
     */
    private fun LoginActivity.view(id: Int) = findViewById<TextView>(id)

    /** Asks for a code for [phone] on the screen and returns the one the server logged. */
    private fun requestCode(activity: LoginActivity, phone: String): String {
        activity.view(R.id.loginCode).setText(phone)
        activity.view(R.id.loginCodeGetYzm).performClick()
        return backend.codeFor(phone)
    }

    @Test
    fun signsInWithTheCodeFromTheServerAndSavesTheUser() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val code = requestCode(activity, "13800000001")
        activity.view(R.id.loginCodeYzm).setText(code)
        activity.view(R.id.loginCodeSubmit).performClick()
        waitFor { activity.isFinishing }
        // The user must be held in memory and also persisted under the user_json key.
        assertEquals("13800000001", UserManager.currentUser?.phone)
        assertTrue(UserManager.currentUser?.token.orEmpty().isNotEmpty())
        assertTrue(MMKV.defaultMMKV().decodeString("user_json").orEmpty().isNotEmpty())
    }

    @Test
    fun aWrongCodeIsRefusedAndTheScreenStays() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val code = requestCode(activity, "13800000002")
        // Adding one modulo a million and padding to six digits always gives a different six-digit
        // code. For example, 123456 becomes 123457 and 999999 wraps to 000000.
        activity.view(R.id.loginCodeYzm).setText(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        activity.view(R.id.loginCodeSubmit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFailingServerCodeReachesTheFailureCallbackAsApiException() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var failure: ApiException? = null
        // Calls the view model directly, not through the screen, with a three-digit number.
        activity.viewModel.getVerificationCode("123", { }, { failure = it })
        waitFor { failure != null }
        assertEquals(302, failure?.code)
        assertEquals("请输入正确的手机号", failure?.message)
    }
}
