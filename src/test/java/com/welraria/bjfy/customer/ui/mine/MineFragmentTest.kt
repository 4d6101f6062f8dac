/*
 * Checks the Mine tab as a guest and as a signed-in user by hosting MineFragment in a bare
 * activity. Every entry is tapped through open, which returns the intent the host was asked to
 * start, so assertions check the target screen and its extras. Sign-in, real-name and account
 * flags are set through backend.signIn and UserManager before or between taps. The fragment reads
 * these flags at tap time, not when it is created.
 */
package com.welraria.bjfy.customer.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.forgetLastTap
import com.welraria.bjfy.customer.ui.mine.name.NameMessageActivity
import com.welraria.bjfy.customer.util.UserManager
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Hosts one fragment, as MainFragment's pager does. */
class FragmentHost : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate so the fragment's views inflate with the
        // app theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

/** The Mine tab's header and entries, and the real-name screen. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val backend = ServerRule()

    private fun mine(): Pair<AppCompatActivity, View> {
        val fragment = MineFragment()
        val host = Robolectric.buildActivity(FragmentHost::class.java).setup().get()
        // commitNow adds the fragment synchronously, so requireView returns its view straight
        // away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment.requireView()
    }

    /** Taps [entry] and returns the simple name of the screen it starts, and the intent. */
    private fun AppCompatActivity.open(view: View, entry: Int): Intent {
        // Called before every tap, since these tests tap many entries back to back.
        forgetLastTap()
        view.findViewById<View>(entry).performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun Intent.screenName() = component?.className?.substringAfterLast('.')

    @Test
    fun aGuestSeesTheSignInHeaderAndEveryGatedEntryLeadsToSignIn() {
        val (host, view) = mine()
        assertEquals("立即登录", view.text(R.id.tvRealName))
        assertEquals("未登录", view.text(R.id.tvPhone))
        listOf(R.id.layoutBalance, R.id.layoutPaySign, R.id.layoutRecord, R.id.layoutFeedBack, R.id.layoutCommAddress,
            R.id.layoutCardWrap, R.id.layoutInvoice, R.id.layoutSetting, R.id.tvRealName).forEach {
            // Each gated entry, including the header name, sends a guest to LoginActivity.
            assertEquals("LoginActivity", host.open(view, it).screenName())
        }
        // About, the agreement list and messages open without signing in.
        assertEquals("AboutActivity", host.open(view, R.id.layoutAbout).screenName())
        assertEquals("MineAgreementActivity", host.open(view, R.id.layoutPassenger).screenName())
        assertEquals("MessageActivity", host.open(view, R.id.layoutMessage).screenName())
    }

    @Test
    fun aSignedInUserSeesTheMaskedPhoneAndReachesEachScreen() {
        backend.signIn()
        // Verified, as RealNameActivity leaves the user (realNameStatus 0 counts as verified).
        UserManager.updateRealName(0, "张三丰", "620402199001011234")
        val (host, view) = mine()
        assertEquals("已实名", view.text(R.id.tvRealName))
        // Only the first three and last four digits of the phone stay visible.
        assertEquals("139****0007", view.text(R.id.tvPhone))
        val targets = mapOf(R.id.tvRealName to "NameMessageActivity", R.id.layoutRecord to "MyOrderActivity",
            R.id.layoutFeedBack to "FeedBackActivity", R.id.layoutCommAddress to "AddressActivity",
            R.id.layoutCardWrap to "CouponBagActivity", R.id.layoutInvoice to "InvoiceActivity", R.id.layoutSetting to "SettingActivity")
        targets.forEach { (entry, name) -> assertEquals(name, host.open(view, entry).screenName()) }
        val agreement = host.open(view, R.id.layoutBalance)
        // Until the account is opened, the balance entry leads to agreement type 04 instead of the
        // account.
        assertEquals("AgreementActivity", agreement.screenName())
        assertEquals("04", agreement.getStringExtra("agreement_type"))
        UserManager.updateOpenAccount(1)
        // The flag is read at tap time, so the same fragment now opens the account.
        assertEquals("AccountActivity", host.open(view, R.id.layoutBalance).screenName())
        val channels = host.open(view, R.id.layoutPaySign)
        assertEquals("BindChannelActivity", channels.screenName())
        assertEquals("mine_fragment_pay_channel", channels.getStringExtra("name_type"))
        // An unverified user goes to real-name verification first.
        UserManager.updateRealName(1, "", "")
        val realName = host.open(view, R.id.layoutBalance)
        // Real-name status is checked before the account flag. The account is open, yet an
        // unverified user is sent to verification first.
        assertEquals("RealNameActivity", realName.screenName())
        assertEquals("mine_fragment", realName.getStringExtra("name_type"))
    }

    @Test
    fun theServicePhoneIsDialledAfterConfirming() {
        val (host, view) = mine()
        view.findViewById<View>(R.id.layoutPhone).performClick()
        // Nothing is dialled until the button in the confirmation dialog is tapped.
        tapDialogButton("确定")
        val dial = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0123-4567890", dial.data.toString())
    }

    @Test
    fun theRealNameScreenMasksTheNameAndCertificateNumber() {
        backend.signIn()
        UserManager.updateRealName(0, "张三丰", "620402199001011234")
        val activity = Robolectric.buildActivity(NameMessageActivity::class.java).setup().get()
        // The name keeps only its first and last characters. The eighteen-character number keeps
        // four at each end, with ten stars between.
        assertEquals("张*丰", activity.text(R.id.nameMessage))
        assertEquals("6204**********1234", activity.text(R.id.numberMessage))
    }
}
