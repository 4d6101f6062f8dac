/*
 * Walks QrFragment through each state it shows before the ride code and through the code itself.
 * Each state is set up by editing the signed-in user's JSON on the backend and the UserManager
 * copy together. start hosts one fragment before every test. reload pauses and resumes it so it
 * fetches again, then waits for the getting-code layout to hide. visible, text and clickStarts
 * read views and the next started activity, and button searches a view tree for a Button with the
 * given text.
 */
package com.welraria.bjfy.customer.ui.qr.bus

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.ui.charge.ChargeActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.qr.realname.RealNameActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The ride code and the ladder of states before it. */
@RunWith(RobolectricTestRunner::class)
class QrFragmentTest {
    @get:Rule
    val backend = ServerRule()

    /**
     * Both are set in start before every test, and reload and all the helpers use this one
     * fragment instance.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var fragment: QrFragment

    @Before
    fun start() {
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fragment = QrFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @After
    fun stop() {
        controller.pause()
    }

    private fun reload() {
        controller.pause().resume()
        // The next state is read only after layoutGettingQr stops being visible, so a check does
        // not see the fetch still running.
        waitFor { fragment.requireView().findViewById<View>(R.id.layoutGettingQr).visibility != View.VISIBLE }
    }

    private fun visible(id: Int) = fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE
    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()
    private fun clickStarts(id: Int): String? {
        fragment.requireView().findViewById<View>(id).performClick()
        // Returns null when the click started nothing, which the withdraw case at the end relies
        // on.
        return shadowOf(controller.get()).nextStartedActivity?.component?.className
    }

    private fun button(view: View, text: String): View? = when {
        view is android.widget.Button && view.text.toString() == text -> view
        // The search is depth-first and the first match in child order wins. A Button is not a
        // ViewGroup, so a Button with other text ends that branch with null.
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { button(view.getChildAt(it), text) }
        else -> null
    }

    /** A signed-in user the server and the app both see as verified, with the account and the code opened. */
    private fun readyUser(phone: String): JsonObject = backend.signIn(phone).apply {
        addProperty("realNameStatus", 0)
        addProperty("isOPenAccount", 1)
        addProperty("isOpenQrcode", 1)
        addProperty("payChannelId", "04")
        // The balance is stored as 1234.0 here and shown later as 12.34元, so the display divides
        // the server value by 100.
        backend.server.account(this).addProperty("balance", 1234.0)
        // The cached user is given the same verified, account-open and code-open values as the
        // server JSON, so that the two copies agree.
        UserManager.updateRealName(0, "李明", "620402199001011234")
        UserManager.updateOpenAccount(1)
        UserManager.updateOpenQrcode(1)
    }

    @Test
    fun showsTheCodeWithItsCountdownBalanceAndSecureBrightWindow() {
        readyUser("13900000031")
        reload()
        // tvChannelInfo reads -- until the balance has come, so the test waits for it as well as
        // for the layout.
        waitFor { visible(R.id.layoutQr) && text(R.id.tvChannelInfo) != "--" }
        assertNotNull(fragment.requireView().findViewById<ImageView>(R.id.imgQR).drawable)
        // A fresh code is expected to show its countdown at 60刷新.
        waitFor { text(R.id.tvRefresh) == "60刷新" }
        assertEquals("账户可用余额(12.34元)", text(R.id.tvChannelInfo))
        val window = controller.get().window.attributes
        // While the code shows, FLAG_SECURE must be set and brightness forced to 1f. Pausing must
        // clear the flag and hand brightness back with BRIGHTNESS_OVERRIDE_NONE.
        assertTrue(window.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertEquals(1f, window.screenBrightness, 0.01f)

        controller.pause()
        assertEquals(0, controller.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, controller.get().window.attributes.screenBrightness)
        // The activity is resumed so that stop can pause it again after the test.
        controller.resume()
    }

    @Test
    fun theLadderLeadsToSignInRealNameAccountTopUpAndExceptionOrders() {
        reload()
        assertTrue(visible(R.id.layoutNoUser))
        assertEquals(LoginActivity::class.java.name, clickStarts(R.id.tvToLogin))

        val user = backend.signIn("13900000011")
        reload()
        // A signed-in user who is not yet verified gets the not-open layout, whose button starts
        // RealNameActivity with name_type qr_fragment.
        assertTrue(visible(R.id.layoutNotOpen))
        fragment.requireView().findViewById<View>(R.id.tvToOpen).performClick()
        val realName = shadowOf(controller.get()).nextStartedActivity
        assertEquals(RealNameActivity::class.java.name, realName.component?.className)
        assertEquals("qr_fragment", realName.getStringExtra("name_type"))

        UserManager.updateRealName(0, "赵丽", "620402199202021234")
        user.addProperty("realNameStatus", 0)
        reload()
        // Once verified, the same layout and button lead to BindChannelActivity. They still do
        // after the account opens, until the QR code is opened too.
        assertTrue(visible(R.id.layoutNotOpen))
        assertEquals(BindChannelActivity::class.java.name, clickStarts(R.id.tvToOpen))

        UserManager.updateOpenAccount(1)
        user.addProperty("isOPenAccount", 1)
        user.addProperty("payChannelId", "04")
        reload()
        assertTrue(visible(R.id.layoutNotOpen))
        assertEquals(BindChannelActivity::class.java.name, clickStarts(R.id.tvToOpen))

        UserManager.updateOpenQrcode(1)
        user.addProperty("isOpenQrcode", 1)
        reload()
        // With all three steps done, the backend reports exception orders for this user, and their
        // layout shows instead of the code.
        waitFor { visible(R.id.layoutExceptionOrder) }
        // the button is live once the orders have come
        waitFor {
            // Each try clicks again and looks for 立即处理 in the latest dialog.
            fragment.requireView().findViewById<View>(R.id.tvShowException).performClick()
            ShadowDialog.getLatestDialog()?.let { button(it.window!!.decorView, "立即处理") } != null
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The balance is 300.0 before the handling and must be 100.0 after it, so handling these
        // orders takes 200.0 from the account before the code shows.
        backend.server.account(user).addProperty("balance", 300.0)
        button(dialog.window!!.decorView, "立即处理")!!.performClick()
        waitFor { visible(R.id.layoutQr) }
        assertEquals(100.0, backend.server.account(user).get("balance").asDouble, 0.001)

        // A zero balance shows the no-money layout with its top-up text and the ride record, and
        // tvDo starts ChargeActivity.
        backend.server.account(user).addProperty("balance", 0.0)
        reload()
        waitFor { visible(R.id.layoutNoMoney) }
        assertEquals("账户余额不足，请充值后乘车", text(R.id.tvNoMoney))
        assertTrue(visible(R.id.layoutRecord))
        assertEquals(ChargeActivity::class.java.name, clickStarts(R.id.tvDo))

        // With the withdraw flag set on the cached user, tvDo starts nothing, so clickStarts
        // returns null.
        UserManager.currentUser?.setWithdraw(1)
        assertEquals(null, clickStarts(R.id.tvDo))
    }
}
