/*
 * Runs the online account screens against a signed-in test backend, and balance() reads the stored
 * account balance. Amounts travel as integers in hundredths of a yuan, so WithdrawUserInfo(5000,
 * 50, 4950) shows as ￥50.00 with a ￥0.50 fee and ￥49.50 paid out. AccountActivity builds that info
 * and hands it to WithdrawalActivity, while withdrawal() starts WithdrawalActivity directly with a
 * chosen info so each case can use its own amounts. A withdrawal asks for the pay password, adds
 * an order on the backend and then opens WithdrawalResultActivity.
 */
package com.welraria.bjfy.customer.ui.mine

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.welraria.bjfy.customer.ui.account.AccountActivity
import com.welraria.bjfy.customer.ui.account.withdrawal.WithdrawalActivity
import com.welraria.bjfy.customer.ui.account.withdrawal.WithdrawalResultActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import com.zd.traveller.baiyin.wxapi.WxPayApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The online account and withdrawing its balance; the fee and balance checks. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val backend = ServerRule(signedIn = true)

    /**
     * Reads the balance field of the backend's accounts record. In the withdrawal cases it starts
     * at 5000, the value the forgotten-password and refused cases find untouched.
     */
    private fun balance() = backend.record("accounts").get("balance").asInt

    private fun withdrawal(info: WithdrawUserInfo) = Robolectric.buildActivity(
        WithdrawalActivity::class.java, Intent().putExtra("WithdrawUserInfo", info)
    ).setup().get()

    @Test
    fun theAccountCancelsAPendingWithdrawalAndOpensWithdrawAndTopUp() {
        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val records = activity.findViewById<RecyclerView>(R.id.rvWithdrawal)
        // The balance line comes from getBalance, another part's route (see MineRoutes.kt).
        waitFor { activity.text(R.id.tvBalance).startsWith("¥") && records.adapter?.itemCount == 1 }
        val row = records.rows().single()
        assertEquals("提现中", row.text(R.id.tvRecordStatus))
        row.findViewById<View>(R.id.tvRecordCancel).performClick()
        waitFor { records.rows().single().text(R.id.tvRecordStatus) == "已撤销" }
        // The account holds one pending withdrawal. Cancelling it returns its amount and lifts the
        // balance from 5000 to 6000.
        assertEquals(6000, balance())
        // A cancelled record no longer offers the cancel action.
        assertEquals(View.GONE, records.rows().single().findViewById<View>(R.id.tvRecordCancel).visibility)

        activity.findViewById<View>(R.id.tvCharge).performClick()
        val charge = shadowOf(activity).nextStartedActivity
        assertEquals("ChargeActivity", charge.component?.shortClassName?.substringAfterLast('.'))
        assertEquals("AccountActivity", charge.getStringExtra("from"))

        activity.findViewById<View>(R.id.tvWithdraw).performClick()
        // The withdraw screen starts only after an asynchronous step, so the test waits for it
        // instead of reading the intent at once.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val withdraw = shadowOf(activity).nextStartedActivity
        assertEquals("WithdrawalActivity", withdraw.component?.shortClassName?.substringAfterLast('.'))
        // The server keeps 1% of the balance as the fee.
        assertEquals(WithdrawUserInfo(6000, 60, 5940), withdraw.getSerializableExtra("WithdrawUserInfo"))
    }

    @Test
    fun withdrawingToAlipayAsksThePasswordAgainAfterAWrongOneThenOpensTheResult() {
        val activity = withdrawal(WithdrawUserInfo(5000, 50, 4950))
        // The phone keeps only its first three and last four digits.
        assertEquals("139****0007", activity.text(R.id.tvPhone))
        assertEquals("￥50.00", activity.text(R.id.tvBalance))
        assertEquals("￥0.50", activity.text(R.id.tvServiceCharge))
        assertEquals("￥49.50", activity.text(R.id.tvRealAmount))
        activity.findViewById<View>(R.id.tvWithdraw).performClick()
        // In all of these cases, 111111 is the wrong password and 123456 the right one.
        typePassword("111111")
        waitFor { shownDialog()?.window?.decorView?.texts()?.contains("支付密码错误，请重试") == true }
        tapDialogButton("重试")
        typePassword("123456")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val result = shadowOf(activity).nextStartedActivity
        assertEquals("WithdrawalResultActivity", result.component?.shortClassName?.substringAfterLast('.'))
        // The default passed here is true, so the assertion proves the screen set isLong to false
        // for this user.
        assertFalse(result.getBooleanExtra("isLong", true))
        assertEquals(0, balance())
        // A successful withdrawal also sets the cached user's withdraw field to 1.
        assertEquals(1, UserManager.currentUser?.withdraw)
        val order = backend.server.list("orders").map { it.asJsonObject }.last()
        // The default channel is recorded as 01, and the fee stored is 1% of 5000.
        assertEquals("07", order.get("orderType").asString)
        assertEquals("01", order.get("withdrawChannel").asString)
        assertEquals(50, order.get("withdrawFee").asInt)
    }

    @Test
    fun aForgottenPayPasswordLeadsToChangePwd() {
        val activity = withdrawal(WithdrawUserInfo(5000, 50, 4950))
        activity.findViewById<View>(R.id.tvWithdraw).performClick()
        typePassword("111111")
        waitFor { shownDialog()?.window?.decorView?.texts()?.contains("忘记密码") == true }
        tapDialogButton("忘记密码")
        assertEquals("ChangePwdActivity", shadowOf(activity).nextStartedActivity.component?.shortClassName?.substringAfterLast('.'))
        assertEquals(5000, balance())
    }

    @Test
    fun withdrawingToWeChatWaitsForTheAuthorizationCode() {
        val activity = withdrawal(WithdrawUserInfo(5000, 50, 4950))
        activity.findViewById<View>(R.id.clWechatPay).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.imgWechat).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imgAliPay).visibility)
        activity.findViewById<View>(R.id.tvWithdraw).performClick()
        // Choosing WeChat holds back the password dialog until an authorization code arrives.
        assertNull(shownDialog())
        // WeChat grants the authorization: its code comes back through WXEntryActivity to WxPayApi.
        WxPayApi.onAuthCode("wx-code")
        typePassword("123456")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val order = backend.server.list("orders").map { it.asJsonObject }.last()
        // The WeChat route records channel 02 and still empties the balance.
        assertEquals("02", order.get("withdrawChannel").asString)
        assertEquals(0, balance())
    }

    @Test
    fun anEmptyBalanceIsNotWithdrawn() {
        val activity = withdrawal(WithdrawUserInfo(0, 0, 0))
        activity.findViewById<View>(R.id.tvWithdraw).performClick()
        // An empty balance is caught before any password dialog shows.
        assertEquals("账户没有可提现余额", latestToast())
        assertNull(shownDialog())
    }

    @Test
    fun theServerRefusesMoreThanTheBalance() {
        // Asks for 9000 against a stored 5000. The screen lets the request through, the backend
        // refuses it, and the balance stays as it was.
        val activity = withdrawal(WithdrawUserInfo(9000, 90, 8910))
        activity.findViewById<View>(R.id.tvWithdraw).performClick()
        typePassword("123456")
        waitFor { latestToast() == "账户余额不足" }
        assertEquals(5000, balance())
    }

    @Test
    fun theResultTellsTheArrivalTimeAndLeadsBackToTheAccount() {
        val info = WithdrawUserInfo(5000, 50, 4950)
        val long = Robolectric.buildActivity(WithdrawalResultActivity::class.java,
            Intent().putExtra("WithdrawUserInfo", info).putExtra("isLong", true)).setup().get()
        assertEquals("因您已开通乘车码服务\n预计7个工作日到账", long.text(R.id.tvInfo))
        assertEquals(View.VISIBLE, long.findViewById<View>(R.id.tvTips).visibility)
        // This screen prints the amount without a trailing zero, unlike the ￥49.50 on the
        // withdrawal screen.
        assertEquals("￥49.5", long.text(R.id.tvRealAmount))
        long.findViewById<View>(R.id.tvComplete).performClick()
        val account = shadowOf(long).nextStartedActivity
        assertEquals("AccountActivity", account.component?.shortClassName?.substringAfterLast('.'))
        // Back to the account below, not a new one stacked on this screen.
        assertTrue(long.isFinishing && account.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // Back behaves like the complete button and also starts AccountActivity.
        long.onBackPressed()
        assertTrue(shadowOf(long).nextStartedActivity.component!!.className.endsWith("AccountActivity"))
        val short = Robolectric.buildActivity(WithdrawalResultActivity::class.java,
            Intent().putExtra("WithdrawUserInfo", info)).setup().get()
        // Without the isLong extra, the screen falls back to the one-day text and hides the tips.
        assertEquals("预计1个工作日内到账", short.text(R.id.tvInfo))
        assertEquals(View.GONE, short.findViewById<View>(R.id.tvTips).visibility)
    }
}
