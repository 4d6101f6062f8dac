/*
 * Walks a refund from the order list to the result screen. The list row opens
 * CustomOrderDetailActivity, its refund button opens RefundActivity, and that screen submits to
 * the backend and opens CustomRefundResultActivity. Each screen is built from the intent the one
 * before it queued, taken with nextStartedActivity. Afterwards the test checks the balance, the
 * trip statuses in the order's JSON and the detail screen after a resume. It then retries the same
 * date through a new RefundViewModel.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.waitFor
import com.welraria.bjfy.customer.ui.mine.rows
import com.welraria.bjfy.customer.ui.mine.tapDialogButton
import com.welraria.bjfy.customer.ui.mine.text
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.network.ApiException
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** A paid custom-bus order is refunded for one of its two ride dates, from 我的订单, once. */
@RunWith(RobolectricTestRunner::class)
class RefundActivityTest {
    @get:Rule val session = ServerRule("13800000013", signedIn = true)

    private fun order() = session.server.list("orders").map { it.asJsonObject }.first { it.get("orderId").asString == "DD0902" }

    @Test
    fun oneRideDateIsRefundedToTheBalanceWithAReasonAndOnlyOnce() {
        val orders = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val list = orders.findViewById<RecyclerView>(R.id.rv_order_list)
        // This is a lambda, so each call reads the adapter's data as it is at that moment, after
        // the asynchronous load.
        val journeys = { (list.adapter as SimpleAdapter<*>).data.orEmpty().map { it as Journey } }
        waitFor { journeys().any { it.orderId == "DD0902" } }
        // The list was just laid out and never scrolled, so the row index equals the adapter
        // position.
        list.rows()[journeys().indexOfFirst { it.orderId == "DD0902" }].performClick()
        val detail = Robolectric.buildActivity(CustomOrderDetailActivity::class.java, shadowOf(orders).nextStartedActivity).setup()
        waitFor { detail.get().findViewById<View>(R.id.tv_refund).visibility == View.VISIBLE }
        detail.get().findViewById<View>(R.id.tv_refund).performClick()
        val refund = Robolectric.buildActivity(RefundActivity::class.java, shadowOf(detail.get()).nextStartedActivity).setup().get()
        // The wait ends once the view model's jobs collection is empty, before any dialog is
        // opened.
        waitFor { refund.viewModel.jobs.isEmpty() }

        // LocalDate.toString gives the ISO form with a zero-padded month and day, which is how the
        // refund screen must show the chosen date.
        val date = LocalDate.now().plusDays(1).toString()
        refund.findViewById<View>(R.id.tv_refund_tickets).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        tapDialogButton("确定")
        // The amounts agree: 3.50 minus the 0.70 discount leaves 2.80 to refund.
        waitFor { refund.text(R.id.tv_refund_real_amount) == "实退金额：¥2.80" }
        assertEquals(date, refund.text(R.id.tv_refund_tickets))
        assertEquals("车票原价：¥3.50", refund.text(R.id.tv_refund_original_price))
        assertEquals("车票折扣：¥0.70", refund.text(R.id.tv_refund_discount_price))
        refund.findViewById<RecyclerView>(R.id.rv_refund_reason).rows()[0].performClick()
        refund.findViewById<View>(R.id.tv_refund).performClick()
        // A confirmation dialog comes up before the request is sent.
        tapDialogButton("确定")
        waitFor { shadowOf(refund).peekNextStartedActivity() != null }
        val result = shadowOf(refund).nextStartedActivity
        assertEquals(CustomRefundResultActivity::class.java.name, result.component?.className)
        assertTrue(result.getBooleanExtra("refund_result", false))
        assertEquals("退款申请已提交", Robolectric.buildActivity(CustomRefundResultActivity::class.java, result).setup().get()
            .text(R.id.tv_refund_result))

        // The 280 fen refund is added to the starting 5000.
        assertEquals(5000 + 280, session.record("accounts").get("balance").asInt)
        // The refunded date's trip now reads 02, and the other date stays at 01.
        assertEquals(listOf("02", "01"), order().getAsJsonArray("tripInfo").map { it.asJsonObject.get("tripStatus").asString })
        // Resuming makes the detail screen show the order again, now with its refund block.
        detail.pause().resume()
        waitFor { detail.get().findViewById<View>(R.id.ll_refund_model).visibility == View.VISIBLE }
        assertEquals("退票数量：　　1张", detail.get().text(R.id.tv_custom_refund_count))
        assertEquals("实退金额：　　¥2.80", detail.get().text(R.id.tv_custom_refund_amount))

        var again: ApiException? = null
        // The same date with reason "1" is refused with 313, and the balance stays at 5280.
        RefundViewModel().submitRefund("DD0902", listOf(date), CustomRefundReason("1", "行程有变"), {}, { again = it })
        waitFor { again != null }
        assertEquals(313, again?.code)
        assertEquals(5000 + 280, session.record("accounts").get("balance").asInt)
    }
}
