/*
 * Drives the whole ticket purchase under Robolectric, against the backend held by the ServerRule.
 * Each test signs in, opens a class's detail screen and follows its buy button into
 * BuyTicketActivity. It then works the pickers, calendar and pay dialogs by walking the latest
 * dialog's view tree. openWithStations must come first in every test, because it also waits for
 * the buy screen's loading flag to clear before any picker is opened. Results are checked twice:
 * as the prices shown in yuan, and in the backend's orders and accounts lists, which are read
 * under the server's monitor.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.formulatebus.buyticket.BuyTicketActivity
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.mine.order.CustomOrderDetailActivity
import com.welraria.bjfy.customer.ui.mine.order.MyOrderActivity
import com.welraria.bjfy.customer.ui.mine.rows
import com.welraria.bjfy.customer.ui.mine.text
import com.zd.corelibrary.base.SimpleAdapter
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Buying tickets: stations, ride dates, price, pay type, agreement, the order, and its payment. */
@RunWith(RobolectricTestRunner::class)
class BuyTicketActivityTest {
    /**
     * The rule is built with the same phone number that aUserWithAnOnlineAccount puts into the
     * server's users list, so the record and the signed-in number match.
     */
    @get:Rule
    val backend = ServerRule("13800000013")

    /**
     * Flattens a view tree depth first, with each root before its children. It never descends into
     * a NumberPicker, so the picker's own inner text field cannot be found by the EditText and
     * TextView searches below, such as the wait for the pay password field.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup && root !is NumberPicker) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * Always reads the most recently shown dialog, so each lookup has to come after the click that
     * opened the dialog it wants.
     */
    private fun dialogViews() = views(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * Sets the first wheel of the latest dialog to the position of name among its displayed
     * values. It then clicks the third child of the first LinearLayout made of exactly three
     * TextViews, which is the picker's bar.
     */
    private fun pick(name: String) {
        val all = dialogViews()
        val wheel = all.filterIsInstance<NumberPicker>().first()
        wheel.value = wheel.displayedValues.indexOf(name)
        all.filterIsInstance<LinearLayout>().first { bar -> bar.childCount == 3 && (0..2).all { bar.getChildAt(it) is TextView } }
            .getChildAt(2).performClick()
    }

    /**
     * Runs before each test and adds a user record for the rule's phone number, with userId 2001
     * and isOPenAccount 1. The list is changed while holding the server's monitor, so no other
     * block synchronized on the same object runs meanwhile.
     */
    @Before
    fun aUserWithAnOnlineAccount() {
        // its balance and pay password are in town.json's "accounts"
        synchronized(backend.server) {
            backend.server.list("users").add(JsonObject().apply {
                addProperty("phone", "13800000013"); addProperty("userId", "2001"); addProperty("isOPenAccount", 1)
            })
        }
    }

    /**
     * Brings up BuyTicketActivity the way a user reaches it. The station list on
     * ClassesDetailsActivity must have rows before the buy button is clicked, and the intent that
     * click starts is what builds the buy screen, so that screen gets what the loaded detail put
     * in it. Both station pickers are then confirmed and the agreement box is ticked, which leaves
     * only the ride dates and the pay type to choose.
     */
    private fun openWithStations(classNo: String, start: String, end: String): BuyTicketActivity {
        backend.signIn()
        val detail = Robolectric.buildActivity(ClassesDetailsActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), ClassesDetailsActivity::class.java).putExtra("bus_class_no", classNo))
            .setup().get()
        waitFor { (detail.list(R.id.tv_bottom_rec).adapter?.itemCount ?: 0) > 0 }
        detail.findViewById<View>(R.id.classesDetailsBuy).performClick()
        val buy = Robolectric.buildActivity(BuyTicketActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // the ride dates, the ticket count and the coupon offer come with the first answers: pick once the loading dialog is gone
        waitFor { buy.viewModel.loading.value == false }
        buy.findViewById<View>(R.id.layoutStartStation).performClick()
        pick(start)
        buy.findViewById<View>(R.id.layoutEndStation).performClick()
        pick(end)
        buy.findViewById<CheckBox>(R.id.tvAgreement).isChecked = true
        return buy
    }

    /**
     * Opens the pay type chooser and clicks the first entry whose text starts with name, so an
     * entry with more text after the name still matches. The screen must then show exactly name.
     */
    private fun choosePayType(buy: BuyTicketActivity, name: String) {
        buy.findViewById<View>(R.id.layoutPayType).performClick()
        dialogViews().filterIsInstance<TextView>().first { it.text.startsWith(name) }.performClick()
        assertEquals(name, buy.findViewById<TextView>(R.id.tvPayType).text.toString())
    }

    /** The latest toast's text, also from a toast drawn in its own view. */
    private fun latestToast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.let { v -> views(v).filterIsInstance<TextView>().firstOrNull()?.text?.toString() }

    /** Taps [days] in the ride-date calendar (each tap selects or unselects it) and confirms. */
    private fun pickDays(buy: BuyTicketActivity, vararg days: LocalDate) {
        buy.findViewById<View>(R.id.layoutDate).performClick()
        // A calendar cell's text starts with the month and day, unpadded, followed by a line
        // break. For 1 January the prefix is 1-1 plus the break, which cannot match the cell for
        // 1-12.
        days.forEach { d -> dialogViews().filterIsInstance<TextView>().first { it.text.startsWith("${d.monthValue}-${d.dayOfMonth}\n") }.performClick() }
        dialogViews().filterIsInstance<Button>().first { it.text == "确定" }.performClick()
    }

    /**
     * Orders of classNo in the backend, read under the server's monitor. Tests count them before
     * and after a purchase, so orders already listed for the same class do not disturb the check.
     */
    private fun orders(classNo: String) = synchronized(backend.server) { backend.server.list("orders").map { it.asJsonObject }.filter { it.get("classNo")?.asString == classNo } }

    @Test
    fun aDayTicketPaidFromTheBalanceOpensTheOrderDetailAndIsListedInMyOrders() {
        val buy = openWithStations("DZ1001", "西区广场", "银西产业园")
        // tomorrow in the ride-date calendar
        val tomorrow = LocalDate.now().plusDays(1)
        buy.findViewById<View>(R.id.layoutDate).performClick()
        dialogViews().filterIsInstance<TextView>().first { it.text.startsWith("${tomorrow.monthValue}-${tomorrow.dayOfMonth}\n") }.performClick()
        dialogViews().filterIsInstance<Button>().first { it.text == "确定" }.performClick()
        assertEquals("1天", buy.findViewById<TextView>(R.id.tvDateCount).text.toString())
        // 350 fen for four stops, less 20 %; the user's coupon needs 500 fen
        waitFor { buy.findViewById<TextView>(R.id.tvPayCount).text.toString() == "2.8" }
        choosePayType(buy, "在线账户")
        // Counted before paying, so the wait below can tell the new order from any that were
        // already there.
        val before = orders("DZ1001").size
        buy.findViewById<View>(R.id.tvPay).performClick()
        // Paying creates the order before the password is asked for. The wait holds until the
        // order is in the backend and the latest dialog has an EditText.
        waitFor { orders("DZ1001").size == before + 1 && dialogViews().any { it is EditText } }
        // No button is clicked after the text is set; the next wait relies on entering it being
        // enough for the screen to go on to the order detail.
        dialogViews().filterIsInstance<EditText>().first().setText("123456")
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line still returns it.
        waitFor { shadowOf(buy).peekNextStartedActivity() != null }
        val detail = shadowOf(buy).nextStartedActivity
        assertEquals(CustomOrderDetailActivity::class.java.name, detail.component?.className)
        val order = orders("DZ1001").last()
        assertEquals(order.get("orderId").asString, detail.getStringExtra("orderId"))
        assertEquals("02", order.get("orderStatus").asString)
        // 280 is the discounted 350 fen. The balance check below shows that the account, which
        // held 5000 fen, lost exactly that amount.
        assertEquals("280", order.get("amount").asString)
        assertEquals(tomorrow.toString(), order.getAsJsonArray("tripInfo").single().asJsonObject.get("rideTime").asString)
        assertEquals(5000 - 280, synchronized(backend.server) { backend.server.list("accounts").first().asJsonObject.get("balance").asInt })
        // the detail the purchase ends in shows the new order's stations, times, ride date and prices
        val shown = Robolectric.buildActivity(CustomOrderDetailActivity::class.java, detail).setup().get()
        val text = { id: Int -> shown.findViewById<TextView>(id).text.toString() }
        waitFor { text(R.id.tv_custom_order_no) == order.get("orderId").asString }
        assertEquals("07:30　西区广场", text(R.id.tv_custom_station_start))
        assertEquals("08:10　银西产业园", text(R.id.tv_custom_station_end))
        assertEquals(tomorrow.toString(), text(R.id.tv_custom_take_dates))
        // 3.50 and 0.70 are 350 fen and its 20 % discount. The coupon line stays at 0.00 because
        // the 280 fen due is below the coupon's 500 fen minimum.
        assertEquals("车票原价：　　¥3.50", text(R.id.tv_custom_ticket_amount))
        assertEquals("车票折扣：　　¥0.70", text(R.id.tv_custom_ticket_discount))
        assertEquals("优惠券抵扣：　¥0.00", text(R.id.tv_custom_discount_amount))
        // 我的订单: its row shows its stations and tickets and offers its class again; a tap opens its detail, with the refund
        val id = order.get("orderId").asString
        val orders = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val list = orders.findViewById<RecyclerView>(R.id.rv_order_list)
        // Reads the adapter's items as Journey objects each time the lambda runs, so every wait
        // sees the list after the latest load.
        val journeys = { (list.adapter as SimpleAdapter<*>).data.orEmpty().map { it as Journey } }
        waitFor { journeys().any { it.orderId == id } }
        // The row is found by orderId rather than by a fixed position, since the list can hold
        // other orders too.
        val row = list.rows()[journeys().indexOfFirst { it.orderId == id }]
        assertEquals(listOf("西区广场", "银西产业园", "1"), listOf(R.id.tv_custom_station_start, R.id.tv_custom_station_end, R.id.tv_custom_tickets).map { row.text(it) })
        val again = row.findViewById<TextView>(R.id.tv_custom_buy_again)
        assertEquals("再次购买" to View.VISIBLE, again.text.toString() to again.visibility)
        // The buy-again tap must start an activity whose bus_class_no is the class just bought.
        again.performClick()
        assertEquals("DZ1001", shadowOf(orders).nextStartedActivity.getStringExtra("bus_class_no"))
        row.performClick()
        val reopened = Robolectric.buildActivity(CustomOrderDetailActivity::class.java, shadowOf(orders).nextStartedActivity).setup().get()
        // The detail reopened from the list counts as ready once the refund control shows; its
        // order number must then be the bought order's.
        waitFor { reopened.findViewById<View>(R.id.tv_refund).visibility == View.VISIBLE }
        assertEquals(id, reopened.text(R.id.tv_custom_order_no))
    }

    @Test
    fun ridesMovedToAMonthWithoutVouchersLoseTheCoupon() {
        // The 1st of next month is always in a different month from today, whatever today is.
        val next = LocalDate.now().plusMonths(1).withDayOfMonth(1)
        synchronized(backend.server) {
            // vouchers this month only; the user's 100 fen coupon from any amount
            backend.server.route("custom-bus-service/ticketHandler/queryLineTicketType") { call ->
                JsonObject().apply {
                    addProperty("month", call.int("month"))
                    // Answers every month with its own number, and only the month equal to next's
                    // month value gets fUseVoucher 0. Because only month numbers are compared,
                    // this also works when next falls in January of the following year.
                    addProperty("fUseVoucher", if (call.int("month") == next.monthValue) "0" else "1")
                }
            }
            // minAmount 1 lets the 100 fen coupon apply to the 280 fen of one ride: 280 − 100 =
            // 180, shown as 1.8.
            backend.server.list("coupons").first().asJsonObject.addProperty("minAmount", 1)
        }
        val buy = openWithStations("DZ1001", "西区广场", "银西产业园")
        pickDays(buy, LocalDate.now())
        waitFor { buy.findViewById<TextView>(R.id.tvPayCount).text.toString() == "1.8" }
        // today off, the 1st of next month on: 280 fen with no coupon
        pickDays(buy, LocalDate.now(), next)
        // Both the hidden coupon row and the coupon-free total are waited for, once only a month
        // without vouchers is left among the picked days.
        waitFor { buy.findViewById<View>(R.id.layoutQ).visibility == View.GONE }
        waitFor { buy.findViewById<TextView>(R.id.tvPayCount).text.toString() == "2.8" }
    }

    @Test
    fun ridesUnpickedAgainAreNotOrdered() {
        val buy = openWithStations("DZ1001", "西区广场", "银西产业园")
        val tomorrow = LocalDate.now().plusDays(1)
        pickDays(buy, tomorrow)
        waitFor { buy.findViewById<TextView>(R.id.tvPayCount).text.toString() == "2.8" }
        // Tapping the same day a second time unselects it, which leaves no ride date, so the count
        // falls back to 请选择.
        pickDays(buy, tomorrow)
        assertEquals("请选择", buy.findViewById<TextView>(R.id.tvDateCount).text.toString())
        choosePayType(buy, "在线账户")
        // The toast is checked straight after the click with no wait, so the missing-date check
        // happens on the click itself.
        buy.findViewById<View>(R.id.tvPay).performClick()
        assertEquals("请选择乘车日期", latestToast())
    }

    @Test
    fun aPresaleOrderPaidWithAlipayStaysUnpaid() {
        // DZ3001 is the presale class. Its 11.0 is five tickets at 240 fen less the 100 fen
        // coupon, as BuyTicketRulesTest traces.
        val buy = openWithStations("DZ3001", "银西产业园", "刘川工业园")
        waitFor { buy.findViewById<TextView>(R.id.tvPayCount).text.toString() == "11.0" }
        choosePayType(buy, "支付宝")
        buy.findViewById<View>(R.id.tvPay).performClick()
        // the Alipay stand-in answers unpaid (6001)
        waitFor { latestToast() == "订单支付已取消" }
        // single() fails unless exactly one DZ3001 order exists. So the unpaid purchase left one
        // order behind, and its status is 08.
        assertEquals("08", orders("DZ3001").single().get("orderStatus").asString)
    }
}
