/*
 * Checks that the invoice history lists the signed-in user's invoice and opens its detail. The
 * list row's click starts InvoiceDetailActivity with an invoiceId extra, and the test builds that
 * activity from the very intent the row produced, so the detail loads by the id passed on. The
 * detail fields are read after the header text changes, which marks the detail load as done.
 */
package com.welraria.bjfy.customer.ui.invoice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.invoice.history.InvoiceDetailActivity
import com.welraria.bjfy.customer.ui.invoice.history.InvoiceListActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InvoiceHistoryTest {
    @get:Rule
    val backend = ServerRule("13900000001", signedIn = true)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Measures and lays out the list first, because view holders for a position exist only after
     * layout; the 1080 by 1920 bounds are room enough for the first row.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Pops the next intent this activity started; each call consumes one, so calling it twice
     * reads two different starts.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun theHistoryListsInvoicesAndOpensTheirDetail() {
        val list = Robolectric.buildActivity(InvoiceListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_invoice_history)
        waitFor { rows.adapter!!.itemCount == 1 }
        val row = rows.row(0)
        assertEquals("2026-11-15 09:20:11", row.findViewById<TextView>(R.id.tv_order_create_time).text.toString())
        assertEquals("已开票", row.findViewById<TextView>(R.id.tv_invoice_status).text.toString())
        row.performClick()
        val open = list.next()
        // The row hands over the invoice's id as a String extra named invoiceId; the detail screen
        // needs nothing else to load.
        assertEquals("1001", open.getStringExtra("invoiceId"))
        val detail = Robolectric.buildActivity(InvoiceDetailActivity::class.java, open).setup().get()
        waitFor { detail.text(R.id.tv_invoice_header) == "张三" }
        assertEquals("已开票", detail.text(R.id.tv_invoice_status))
        assertEquals("zhangsan@example.com", detail.text(R.id.tv_invoice_email))
        // The tax-number field shows "--" for this invoice rather than staying empty.
        assertEquals("--", detail.text(R.id.tv_invoice_tax_no))
    }

}
