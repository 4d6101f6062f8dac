/*
 * Checks selection on the order list and the hand-over to MakeInvoiceActivity. The summary line
 * reports the count and sum of the selected orders: selecting row 0 gives 1 order for 2.00,
 * select-all gives 3 orders for 5.50, and deselecting row 1 then leaves 2 orders for 4.00, so row
 * 1 is the 1.50 order. The next button passes the total as a Float in hundredths, 4.00 becoming
 * 400, together with the selected orders as a serializable list, and then finishes the list
 * screen.
 */
package com.welraria.bjfy.customer.ui.invoice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.ui.invoice.make.MakeInvoiceActivity
import com.welraria.bjfy.customer.ui.invoice.order.QueryInvoicedListActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InvoiceOrdersTest {
    @get:Rule
    val backend = ServerRule("13900000001", signedIn = true)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun ordersAreSelectedOneByOneOrAllAndHandedToMakeInvoice() {
        // order_type "02" picks the orders the list loads; the intro text that follows depends on
        // it too.
        val intent = Intent().putExtra("order_type", "02")
        val screen = Robolectric.buildActivity(QueryInvoicedListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_operating)
        waitFor { list.adapter!!.itemCount == 3 }
        assertTrue(screen.text(R.id.tv_invoice_introduce).startsWith("常规公交"))
        list.row(0).performClick()
        assertEquals("1个订单，共2.00元", screen.text(R.id.tv_trip_amount))
        val all = screen.findViewById<CheckBox>(R.id.cb_trip_selected)
        all.performClick()
        assertEquals("3个订单，共5.50元", screen.text(R.id.tv_trip_amount))
        // with all selected, deselecting one row leaves the other two (the box unticks in code only)
        Thread.sleep(510)
        // The row tap comes after a real-time pause of just over 500 ms following the select-all
        // tap.
        list.row(1).performClick()
        assertEquals("2个订单，共4.00元", screen.text(R.id.tv_trip_amount))
        assertEquals(false, all.isChecked)
        screen.findViewById<View>(R.id.btn_next).performClick()
        val started = screen.next()
        assertEquals(MakeInvoiceActivity::class.java.name, started.component?.className)
        // Money is handed on in hundredths: the 4.00 shown above becomes 400f, and 0f is only the
        // default when the extra is missing.
        assertEquals(400f, started.getFloatExtra("total", 0f))
        @Suppress("UNCHECKED_CAST")
        val orders = started.getSerializableExtra("operating") as ArrayList<QueryInvoiceList>
        // Only the selected orders are passed on, in list order; row 1, which was deselected, is
        // missing between them.
        assertEquals(listOf("2026-12-01 07:42:10", "2026-12-03 08:15:02"), orders.map { it.orderTime })
        // The list screen finishes once the next screen has been started, so going back does not
        // return to a stale selection.
        assertTrue(screen.isFinishing)
    }

}
