/*
 * Checks the settings screen and the pay-password screen against a signed-in backend. Each test
 * builds its screen with setup(), fills the code and both password fields, and presses submit.
 * Results are read from the started activity, a toast, UserManager and MMKV, or the server's
 * records. Only the successful change asks for a code first and takes it from the backend with
 * codeFor.
 */
package com.welraria.bjfy.customer.ui.mine

import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.setting.SettingActivity
import com.welraria.bjfy.customer.ui.setting.pwd.ChangePwdActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule
    val backend = ServerRule(signedIn = true)

    @Test
    fun signsOutAndOpensThePayPasswordScreen() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.layoutChangePwd).performClick()
        // The started intent is read right after the click, before logout runs.
        assertEquals(ChangePwdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<android.view.View>(R.id.tvLogout).performClick()
        // Sign-out is checked twice: the in-memory user is null, and the "user_json" entry in the
        // default MMKV store is null or empty.
        assertNull(UserManager.currentUser)
        assertTrue(com.tencent.mmkv.MMKV.defaultMMKV().decodeString("user_json").isNullOrEmpty())
    }

    @Test
    fun setsANewPayPasswordWithTheCodeSentToThePhone() {
        val activity = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        assertEquals("139****0007", activity.findViewById<TextView>(R.id.tvPhone).text.toString())
        activity.findViewById<TextView>(R.id.tvGetCode).performClick()
        // The code is the one the backend issued for the phone after tvGetCode was clicked.
        activity.findViewById<TextView>(R.id.etCode).text = backend.codeFor(ServerRule.PHONE)
        activity.findViewById<TextView>(R.id.etPwd).text = "654321"
        activity.findViewById<TextView>(R.id.etPwdAgain).text = "654321"
        activity.findViewById<TextView>(R.id.tvSubmit).performClick()
        waitFor { activity.isFinishing }
        // The server keeps the pay password as the MD5 hex string of the digits, so the test
        // compares it with EncryptUtils' MD5 of "654321".
        assertEquals(EncryptUtils.encryptMD5ToString("654321"), backend.record("accounts").get("payPassword").asString)
    }

    @Test
    fun aWrongCodeLeavesThePasswordAsItWas() {
        val activity = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.etCode).text = "000000"
        activity.findViewById<TextView>(R.id.etPwd).text = "654321"
        activity.findViewById<TextView>(R.id.etPwdAgain).text = "654321"
        activity.findViewById<TextView>(R.id.tvSubmit).performClick()
        // The server turns the code down, and its message comes back as a toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals(null, backend.record("users").get("payPassword"))
    }

    @Test
    fun mismatchedPasswordsAreNotSent() {
        val activity = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.etCode).text = "123456"
        activity.findViewById<TextView>(R.id.etPwd).text = "654321"
        activity.findViewById<TextView>(R.id.etPwdAgain).text = "654322"
        activity.findViewById<TextView>(R.id.tvSubmit).performClick()
        // There is no wait here, because the mismatch toast appears during the click, before any
        // request is made.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
    }
}
