/*
 * Drives the order screens under Robolectric against a signed-in ServerRule backend, and checks
 * the results both on screen and in the server's JSON records. Helpers look up an order record by
 * id, read the Journey items out of the list adapter, lay the list out so a row can be found for
 * an order id, and open a filter tab and click an option by its label. start() rewrites M1003's
 * createTime before every test. Tests that pay, refund or cancel read the changed status or
 * balance back through order() and account().
 */
package com.welraria.bjfy.customer.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.ui.mine.order.AbstractOrderActivity.OrderHelper.formatAmount
import com.welraria.bjfy.customer.ui.mine.order.AbstractOrderActivity.OrderHelper.getStatusColor
import com.welraria.bjfy.customer.ui.mine.order.CircleDepositOrderActivity
import com.welraria.bjfy.customer.ui.mine.order.ConsumptionOrderActivity
import com.welraria.bjfy.customer.ui.mine.order.CustomOrderDetailActivity
import com.welraria.bjfy.customer.ui.mine.order.MyOrderActivity
import com.welraria.bjfy.customer.ui.mine.order.MyOrderViewModel
import com.welraria.bjfy.customer.ui.mine.order.TopUpOrderActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** The order list, paying an order, the order details; and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * JUnit creates a new test instance for each test, and so a new rule; every helper below
     * reaches the server through this field.
     */
    @get:Rule
    val backend = ServerRule(signedIn = true)

    /**
     * The pattern matches the createTime strings the tests write themselves, such as the hour part
     * 08:00:00 of the extra orders below.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    @Before
    fun start() {
        // The recent ride is a day old whenever the test runs; the other ride is older than a year.
        order("M1003").addProperty("createTime", format.format(Date(System.currentTimeMillis() - 86_400_000L)))
    }

    /**
     * first throws NoSuchElementException when no order has that id, so a mistyped id fails the
     * test at once.
     */
    private fun order(id: String): JsonObject = backend.server.list("orders").map { it.asJsonObject }.first { it.get("orderId").asString == id }

    private fun account() = backend.record("accounts")

    /**
     * A null data list reads as empty; every item is cast to Journey, so any other item type fails
     * the cast.
     */
    private fun RecyclerView.orders(): List<Journey> = (adapter as SimpleAdapter<*>).data.orEmpty().map { it as Journey }

    /** The row of order [id] in the list. */
    private fun RecyclerView.row(id: String): View {
        // rows() measures and lays the list out first; without a layout no view holders exist and
        // the lookup below finds nothing.
        rows()
        // A missing id gives indexOfFirst -1, the holder lookup gives null, and !! throws; the row
        // must also lie within the 20000-pixel height that rows() allows.
        return findViewHolderForAdapterPosition(orders().indexOfFirst { it.orderId == id })!!.itemView
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the list is attached when its
     * first load arrives.
     */
    private fun openOrders() = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()

    private fun pickFilter(activity: Activity, tab: Int, label: String) {
        // Clicking a tab fills rv_filter_conditions with that tab's options, and each option is a
        // row showing its label.
        activity.findViewById<View>(tab).performClick()
        val options = activity.findViewById<RecyclerView>(R.id.rv_filter_conditions)
        // first throws if no row's texts include the label.
        options.rows().first { it.texts().contains(label) }.performClick()
    }

    @Test
    fun myOrdersListsTheUsersOrdersAndFiltersThemByTypeTimeAndStatus() {
        val activity = openOrders()
        val list = activity.findViewById<RecyclerView>(R.id.rv_order_list)
        // Seven is the user's starting order count; the other list tests wait for the same number
        // before they act.
        waitFor { list.orders().size == 7 }
        pickFilter(activity, R.id.rl_filter_sort, "乘车订单")
        // Two of the seven orders are rides under "乘车订单".
        waitFor { list.orders().size == 2 }
        assertEquals("乘车订单", activity.text(R.id.tv_filter_sort))
        pickFilter(activity, R.id.rl_filter_time, "近30天")
        // Filters add up: the type filter stays on, and "近30天" drops the ride that is more than a
        // year old, leaving only M1003.
        waitFor { list.orders().map { it.orderId } == listOf("M1003") }
        pickFilter(activity, R.id.rl_filter_order_status, "待付款")
        // No recent ride is "待付款", so the check is on the state view turning EMPTY rather than on
        // the list shrinking.
        waitFor { activity.findViewById<com.welraria.bjfy.customer.view.MultiStateView>(R.id.stateView).viewState ==
            com.welraria.bjfy.customer.view.MultiStateView.ViewState.EMPTY }
        pickFilter(activity, R.id.rl_filter_order_status, "已完成")
        waitFor { list.orders().map { it.orderId } == listOf("M1003") }
        assertEquals("已完成", list.row("M1003").text(R.id.tv_normal_pay_status))
        // The amount passes through the fen-to-yuan formatting checked in the last test, so 200
        // fen shows as ¥2.00.
        assertEquals("¥2.00", list.row("M1003").text(R.id.tv_normal_amount))
        // Opening the filters again and again keeps one divider.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_filter_conditions).itemDecorationCount)
    }

    @Test
    fun myOrdersPageByTenAndOpenEachOrdersDetailScreen() {
        // Twelve extra orders for the same phone are added before the screen opens, giving 7 + 12
        // = 19 in all.
        repeat(12) { i ->
            backend.server.list("orders").add(JsonObject().apply {
                addProperty("orderId", "R$i"); addProperty("phone", ServerRule.PHONE); addProperty("orderType", "02")
                // i % 9 + 1 keeps the day a single digit after the "0" prefix: i = 9 gives day 1
                // and i = 11 gives day 3.
                addProperty("orderStatus", "02"); addProperty("amount", "200"); addProperty("createTime", "2024-01-0${i % 9 + 1} 08:00:00")
                add("tripInfo", com.google.gson.JsonArray())
            })
        }
        val activity = openOrders()
        val list = activity.findViewById<RecyclerView>(R.id.rv_order_list)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The first page holds ten of the 19 orders.
        waitFor { list.orders().size == 10 }
        refresh.autoLoadMore()
        // The second load brings the remaining nine, so 10 + 9 = 19.
        waitFor { list.orders().size == 19 }
        refresh.autoLoadMore()
        // A third load finds nothing more, so the layout marks no more data and the count stays at
        // 19.
        waitFor { refresh.isNoMoreData }
        assertEquals(19, list.orders().size)
        refresh.autoRefresh()
        // A refresh goes back to one page of ten; both conditions must hold, so the check passes
        // only after the refresh has ended.
        waitFor { !refresh.isRefreshing && list.orders().size == 10 }
        // Each kind of order opens its own detail screen and passes its id as the "orderId" extra.
        val expected = mapOf("M1001" to "TopUpOrderActivity", "M1003" to "ConsumptionOrderActivity",
            "M1004" to "CircleDepositOrderActivity", "M1005" to "CustomOrderDetailActivity")
        expected.forEach { (id, screenName) ->
            list.row(id).performClick()
            // nextStartedActivity also takes the intent off Robolectric's queue, so each pass of
            // the loop sees only the screen its own click started.
            val started = shadowOf(activity).nextStartedActivity
            // Only the part after the last dot is compared, because shortClassName may be written
            // relative to the package.
            assertEquals(screenName, started.component?.shortClassName?.substringAfterLast('.'))
            assertEquals(id, started.getStringExtra("orderId"))
        }
    }

    @Test
    fun anUnpaidTopUpIsPaidFromTheBalanceWithThePayPasswordAfterAWrongOne() {
        val activity = openOrders()
        val list = activity.findViewById<RecyclerView>(R.id.rv_order_list)
        waitFor { list.orders().size == 7 }
        val pay = list.row("M1001").findViewById<View>(R.id.tv_top_pay)
        assertEquals(View.VISIBLE, pay.visibility)
        pay.performClick()
        // A wrong password comes first: the error dialog must show and the order must stay at 08.
        typePassword("111111")
        waitFor { shownDialog()?.window?.decorView?.texts()?.contains("支付密码错误，请重试") == true }
        // 08 is M1001's status before payment; after payment it is 02.
        assertEquals("08", order("M1001").get("orderStatus").asString)
        tapDialogButton("重试")
        typePassword("123456")
        // The list reloads after payment, so the order is looked up again in the adapter's current
        // data.
        waitFor { list.orders().firstOrNull { it.orderId == "M1001" }?.orderStatus == "02" }
        assertEquals(3000, account().get("balance").asInt)
        assertEquals(View.GONE, list.row("M1001").findViewById<View>(R.id.tv_top_pay).visibility)
    }

    @Test
    fun aCustomBusOrderPaidThroughAlipayStaysUnpaidWhenAlipayAnswersCancelled() {
        val activity = openOrders()
        val list = activity.findViewById<RecyclerView>(R.id.rv_order_list)
        waitFor { list.orders().size == 7 }
        val button = list.row("M1005").findViewById<android.widget.TextView>(R.id.tv_custom_buy_again)
        assertEquals("去支付", button.text.toString())
        // When the payment comes back as cancelled, the screen shows a toast; latestToast also
        // reads toasts drawn in their own view.
        button.performClick()
        waitFor { latestToast() == "订单支付已取消" }
        // The cancelled payment leaves the server's order at 08.
        assertEquals("08", order("M1005").get("orderStatus").asString)
    }

    /**
     * Opens a detail screen the way the list does, with an intent that carries only the "orderId"
     * extra.
     */
    private fun detail(screen: Class<out Activity>, id: String) =
        Robolectric.buildActivity(screen, Intent().putExtra("orderId", id)).setup().get()

    @Test
    fun topUpAndWithdrawalDetailsShowTheirOwnBlocks() {
        val withdrawal = detail(TopUpOrderActivity::class.java, "M1006")
        // Both details use TopUpOrderActivity, so the order's own record decides the title and
        // which blocks show.
        waitFor { withdrawal.text(R.id.tv_order_type) == "账户提现" }
        assertEquals("提现中", withdrawal.text(R.id.tv_order_status))
        assertEquals("¥10.00", withdrawal.text(R.id.tv_pay_info_amount))
        assertEquals(View.VISIBLE, withdrawal.findViewById<View>(R.id.ll_withdrawal).visibility)
        // The fee label is followed by an ideographic space, and the expected text keeps it.
        assertEquals("提现手续费：　¥0.10", withdrawal.text(R.id.tv_withdrawal_fee))
        val topUp = detail(TopUpOrderActivity::class.java, "M1001")
        waitFor { topUp.text(R.id.tv_order_type) == "账户充值" }
        assertEquals(View.VISIBLE, topUp.findViewById<View>(R.id.tv_pay).visibility)
        assertEquals(View.GONE, topUp.findViewById<View>(R.id.ll_withdrawal).visibility)
    }

    @Test
    fun aRideShowsItsLineStationAndAmounts() {
        val ride = detail(ConsumptionOrderActivity::class.java, "M1003")
        waitFor { ride.text(R.id.tv_bus_name) == "1路" }
        assertEquals("白银公园", ride.text(R.id.tv_order_in_station))
        // The paid amount here is ¥1.80, while the list row shows ¥2.00 for the same order.
        assertEquals("实付金额：¥1.80", ride.text(R.id.tv_real_amount))
        assertEquals("支付方式：在线账户", ride.text(R.id.tv_pay_channel))
    }

    @Test
    fun aFailedCardTopUpIsRefundedOnceAndTheRefundResultOpens() {
        // The controller is kept, not only the activity, so the screen can be paused and resumed
        // later.
        val screen = Robolectric.buildActivity(CircleDepositOrderActivity::class.java, Intent().putExtra("orderId", "M1004")).setup()
        val order = screen.get()
        waitFor { order.text(R.id.tv_pay_info_status) == "圈存失败" }
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.tv_qc_rl).visibility)
        order.findViewById<View>(R.id.tv_refund).performClick()
        // The refund runs asynchronously; peekNextStartedActivity leaves the intent queued for the
        // read that follows.
        waitFor { shadowOf(order).peekNextStartedActivity() != null }
        val result = shadowOf(order).nextStartedActivity
        assertEquals("RefundResultActivity", result.component?.shortClassName?.substringAfterLast('.'))
        assertEquals("0", result.getStringExtra("result_type"))
        // refund_amount carries fen as a string, and the result screen shows 3000 as ¥30.00.
        assertEquals("3000", result.getStringExtra("refund_amount"))
        assertEquals("refunded", backend.server.list("nfcOrders").map { it.asJsonObject }
            .first { it.get("orderId").asString == "M1004" }.get("status").asString)
        val shown = Robolectric.buildActivity(com.welraria.bjfy.customer.ui.nfc.result.refund.RefundResultActivity::class.java, result).setup().get()
        assertEquals("退款成功", shown.text(R.id.tvResult))
        assertEquals("退款金额：¥30.00", shown.text(R.id.tvAmount))
        // back on the order: refunded, no refund offered; the server refuses a second refund
        screen.pause().resume()
        waitFor { order.text(R.id.tv_pay_info_status) == "已退款" }
        assertEquals(View.GONE, order.findViewById<View>(R.id.tv_qc_rl).visibility)
        var again: String? = null
        // Both callbacks set again, the status on success and the message on failure, so the wait
        // ends whichever way the server answers; "1" is the value expected.
        MyOrderViewModel().applyRefund("M1004", { again = it?.status }, { again = it.message })
        waitFor { again != null }
        assertEquals("1", again)
    }

    @Test
    fun anUnpaidCustomBusOrderIsCancelled() {
        // createTime is set to the current time before the screen opens, and for this order the
        // test expects the pay block to show.
        order("M1005").addProperty("createTime", format.format(Date()))
        val order = detail(CustomOrderDetailActivity::class.java, "M1005")
        waitFor { order.text(R.id.tv_custom_station_start_top) == "白银火车站" }
        assertEquals("车票数量：　　2张", order.text(R.id.tv_custom_ticket_count))
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.ll_container_do_pay).visibility)
        order.findViewById<View>(R.id.tv_cancel_order).performClick()
        waitFor { order.text(R.id.tv_status_tag) == "订单已关闭" }
        // A cancelled order has status 11 on the server, and the screen shows "订单已关闭".
        assertEquals("11", order("M1005").get("orderStatus").asString)
        assertEquals(View.GONE, order.findViewById<View>(R.id.ll_container_do_pay).visibility)
    }

    @Test
    fun statusColoursAreRedForFailedAndPendingMoneyStatesAndGreyOtherwise() {
        listOf("03", "04", "05", "07", "10", "13", "15").forEach {
            // The code is the assertion message, so a failure names the code that got the wrong
            // colour.
            assertEquals(it, Color.parseColor("#F5222D"), getStatusColor(it))
        }
        // null is in the grey list, so getStatusColor must accept a missing code.
        listOf("02", "08", "11", "12", null).forEach {
            assertEquals(it, Color.parseColor("#A6000000"), getStatusColor(it))
        }
    }

    @Test
    fun amountsInFenShowAsYuanWithTwoDecimals() {
        // formatAmount divides fen by 100 and keeps two decimals: 1234 gives 12.34 and 5 gives
        // 0.05. It accepts String, Int, Double and Long; the ¥ unit goes before the number and 元
        // goes after it.
        assertEquals("¥12.34", formatAmount("1234", "¥"))
        assertEquals("¥0.05", formatAmount(5, "¥"))
        assertEquals("2.00元", formatAmount(200.0, "元"))
        // null and text that is not a number both give "--" instead of throwing.
        assertEquals("--", formatAmount(null, "¥"))
        assertEquals("--", formatAmount("abc", "¥"))
        assertEquals("¥0.10", formatAmount(10L, "¥"))
    }
}
