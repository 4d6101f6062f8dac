/*
 * Checks the invoice hub's routing. Three entries open the same order list screen and differ only
 * in the order_type extra they pass: real-time bus "02", custom bus "06" and top-up "05". History,
 * titles and help each open their own screen. Because each started intent is popped right after
 * its click, every assertion sees only the start caused by the click just before it.
 */
package com.welraria.bjfy.customer.ui.invoice

import android.app.Activity
import android.content.Intent
import android.view.View
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.invoice.history.InvoiceListActivity
import com.welraria.bjfy.customer.ui.invoice.order.QueryInvoicedListActivity
import com.welraria.bjfy.customer.ui.invoice.title.TitleListActivity
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InvoiceHubTest {
    @get:Rule
    val backend = ServerRule("13900000001", signedIn = true)

    /**
     * nextStartedActivity removes the intent it returns, so the loop's checks cannot read an
     * intent from an earlier click.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun theHubOpensEachOfItsSixEntries() {
        val hub = Robolectric.buildActivity(InvoiceActivity::class.java).setup().get()
        // Each pair is a view id and the order_type string that the order list is expected to
        // receive for it.
        listOf(R.id.tv_real_time_bus to "02", R.id.tv_custom_bus to "06", R.id.tv_topup_bus to "05").forEach { (id, type) ->
            hub.findViewById<View>(id).performClick()
            val started = hub.next()
            assertEquals(QueryInvoicedListActivity::class.java.name, started.component?.className)
            assertEquals(type, started.getStringExtra("order_type"))
        }
        // The remaining three entries pass no order type, so only the target class is checked.
        hub.findViewById<View>(R.id.tv_invoice_history).performClick()
        assertEquals(InvoiceListActivity::class.java.name, hub.next().component?.className)
        hub.findViewById<View>(R.id.tv_invoice_title).performClick()
        assertEquals(TitleListActivity::class.java.name, hub.next().component?.className)
        hub.findViewById<View>(R.id.tv_invoice_help).performClick()
        assertEquals(AgreementActivity::class.java.name, hub.next().component?.className)
    }

}
