/*
 * Tests ChargeActivity's top-up flow against a signed-in backend user. chargeScreen() sets a known
 * balance and picks the 50-yuan amount. pay() queues a result status for the payment SDK's
 * PayTask, clicks pay, and waits until the backend has recorded one more top-up order and the
 * screen has reacted. Each status code must map to its own toast; only "9000" opens
 * ChargeResultActivity, and "8000" shows and opens nothing. The last test covers the checks that
 * stop a payment before any order reaches the backend.
 */
package com.welraria.bjfy.customer.ui.charge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChargeActivityTest {
    @get:Rule
    val backend = ServerRule("13900000001", signedIn = true)

    /**
     * Reads the text of a TextView on the activity as a String.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The latest toast's text: utilcode's toasts carry it in their own view, not as the toast's text. */
    private fun latestToast(): String? = ShadowToast.getTextOfLatestToast()
        ?: (ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message))?.text?.toString()

    /** The account top-up screen with its balance loaded and 50 yuan picked. */
    private fun chargeScreen(): ChargeActivity {
        // Amounts are in fen, so a balance of 1250 is shown as ￥12.50. Likewise, the 50-yuan pick
        // is recorded as 5000.
        backend.server.list("users").map { it.asJsonObject }.single { it.get("phone").asString == "13900000001" }
            .addProperty("balance", 1250)
        val screen = Robolectric.buildActivity(ChargeActivity::class.java, Intent().putExtra("charge_type", "00")).setup().get()
        waitFor { screen.text(R.id.tvBalance) == "￥12.50" }
        val amounts = screen.findViewById<RecyclerView>(R.id.recycler)
        amounts.measure(0, 0); amounts.layout(0, 0, 1080, 1920)
        // Position 3 of the amount grid is the 50-yuan option, as the button text asserted below
        // confirms.
        amounts.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals("立即充值 ￥50.00", screen.text(R.id.tvCharge))
        return screen
    }

    /** Pays with Alipay, whose stand-in answers [status], and waits for the order the server recorded. */
    private fun pay(screen: ChargeActivity, status: String) {
        // The order count is taken before the click, so the wait can tell when this payment's
        // order has arrived.
        val orders = backend.mine("topupOrders").size
        PayTask.setNextResultForTest(mapOf("resultStatus" to status, "result" to ""))
        // Resetting clears the toasts shown so far, so shownToastCount in PayTaskDone counts only
        // this payment's toast.
        ShadowToast.reset()
        screen.findViewById<View>(R.id.tvCharge).performClick()
        // The screen has reacted only once both hold: the backend has one more order, and the
        // outcome for this status is visible.
        waitFor { backend.mine("topupOrders").size == orders + 1 && PayTaskDone.done(status) }
    }

    private object PayTaskDone {
        /**
         * "8000" neither shows a toast nor starts an activity, so it counts as done immediately.
         * Every other status is done once a toast has been shown or an activity started. The
         * started activity is checked on the application's shadow, not the screen's.
         */
        fun done(status: String) = status == "8000" || ShadowToast.shownToastCount() > 0 ||
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
    }

    @Test
    fun aTopUpIsOrderedFromTheServerAndAnUnpaidAnswerIsToldAsCancelled() {
        val screen = chargeScreen()
        screen.findViewById<View>(R.id.tvCharge).performClick()
        // No result is queued here, and the answer PayTask gives is reported with the
        // cancelled-order toast.
        waitFor { latestToast() == "订单支付已取消" }
        val order = backend.mine("topupOrders").single()
        // 5000 fen is the 50 yuan picked. payType "01" is the pay channel used, and the order
        // stays unpaid.
        assertEquals(5000, order.get("amount").asInt)
        assertEquals("01", order.get("payType").asString)
        assertEquals("unpaid", order.get("status").asString)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun eachPayResultCodeGetsItsToastAndOnlySuccessOpensTheResultScreen() {
        val screen = chargeScreen()
        // Each failure code gets its own toast, and an unknown code such as "7777" falls to the
        // generic payment-error toast.
        mapOf("4000" to "订单支付失败", "6002" to "订单支付网络连接出错，请重试", "5000" to "订单支付重复请求",
            "6004" to "未获取到支付结果，请稍后查询重试", "7777" to "支付错误").forEach { (status, toast) ->
            pay(screen, status)
            assertEquals(toast, latestToast())
        }
        // Only "9000" opens the result screen. It is passed the last order's id and the amount in
        // fen.
        pay(screen, "9000")
        val result = shadowOf(screen).nextStartedActivity
        assertEquals(ChargeResultActivity::class.java.name, result.component?.className)
        assertEquals(backend.mine("topupOrders").last().get("orderId").asString, result.getStringExtra("order_id"))
        assertEquals(5000, result.getIntExtra("charge_money", 0))
        val shown = Robolectric.buildActivity(ChargeResultActivity::class.java, result).setup().get()
        assertEquals("充值成功", shown.text(R.id.tvStatus))
        assertEquals("充值金额：￥50.00", shown.text(R.id.tvMoney))

        // "8000" (being processed) shows nothing and opens nothing
        pay(screen, "8000")
        // No toast marks the end of the "8000" case. The test waits for loading to stop, then 300
        // ms of real time, then drains the looper, so that any late toast would already be
        // counted.
        waitFor { screen.viewModel.loading.value == false }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(0, ShadowToast.shownToastCount())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun noAmountOrNoWeChatStopsBeforeTheServer() {
        val screen = Robolectric.buildActivity(ChargeActivity::class.java, Intent().putExtra("charge_type", "00")).setup().get()
        // With no amount picked, the click only shows a toast.
        screen.findViewById<View>(R.id.tvCharge).performClick()
        assertEquals("请选择充值金额", latestToast())
        val amounts = screen.findViewById<RecyclerView>(R.id.recycler)
        amounts.measure(0, 0); amounts.layout(0, 0, 1080, 1920)
        amounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking WeChat while it is not installed ends at a toast. The order count of 0 shows
        // that neither check reached the backend.
        screen.findViewById<View>(R.id.layoutWX).performClick()
        screen.findViewById<View>(R.id.tvCharge).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals("您尚未安装微信！", latestToast())
        assertEquals(0, backend.mine("topupOrders").size)
    }
}
