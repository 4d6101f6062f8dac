/*
 * Covers opening the pay account by setting a pay password, and then opening the ride QR code,
 * against the ServerRule backend. The first test enters two different passwords and expects a
 * toast with the screen left open. It then matches them and checks the server user, the cached
 * user and the started OpenQRActivity. That intent is fed straight into a new OpenQRActivity,
 * whose submit opens the code on both sides. The second test opens OpenQRActivity before any
 * account exists and expects a refusal.
 */
package com.welraria.bjfy.customer.ui.qr.paypwd

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.qr.open.OpenQRActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account is opened by setting the pay password, then the ride QR code is opened. */
@RunWith(RobolectricTestRunner::class)
class PayPwdActivityTest {
    @get:Rule
    val backend = ServerRule()

    @Test
    fun thePayPasswordOpensTheAccountAndLeadsToOpeningTheQrCode() {
        val user = backend.signIn("13900000021")
        val intent = Intent(RuntimeEnvironment.getApplication(), PayPwdActivity::class.java)
            .putExtra("name_type", "qr_fragment")
        val pwd = Robolectric.buildActivity(PayPwdActivity::class.java, intent).setup().get()
        pwd.findViewById<EditText>(R.id.pay_pwd_inputView).setText("246810")
        pwd.findViewById<EditText>(R.id.cPhonePayPwd).setText("246811")
        pwd.findViewById<Button>(R.id.btnSubmit).performClick()
        // The toast is checked with no wait, so the mismatch is reported synchronously from the
        // click.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        assertFalse(pwd.isFinishing)

        pwd.findViewById<EditText>(R.id.cPhonePayPwd).setText("246810")
        pwd.findViewById<Button>(R.id.btnSubmit).performClick()
        waitFor { pwd.isFinishing }
        // The server user now has the account open with pay channel 04, and the cached user
        // reports it as open too.
        assertEquals(1, user.get("isOPenAccount").asInt)
        assertEquals("04", user.get("payChannelId").asString)
        assertEquals(1, UserManager.currentUser?.isOPenAccount())
        val next = shadowOf(pwd).nextStartedActivity
        assertEquals(OpenQRActivity::class.java.name, next.component?.className)

        val open = Robolectric.buildActivity(OpenQRActivity::class.java, next).setup().get()
        open.findViewById<Button>(R.id.btnSubmit).performClick()
        waitFor { open.isFinishing }
        assertEquals(1, user.get("isOpenQrcode").asInt)
        assertEquals(1, UserManager.currentUser?.isOpenQrcode())
    }

    @Test
    fun theQrCodeCannotBeOpenedBeforeTheAccount() {
        val user = backend.signIn("13900000022")
        val open = Robolectric.buildActivity(OpenQRActivity::class.java).setup().get()
        open.findViewById<Button>(R.id.btnSubmit).performClick()
        // The refusal arrives asynchronously, so the test waits for it. isOpenQrcode stays 0 on
        // the server.
        waitFor { ShadowToast.getTextOfLatestToast() == "请先开通支付通道" }
        assertFalse(open.isFinishing)
        assertEquals(0, user.get("isOpenQrcode").asInt)
    }
}
