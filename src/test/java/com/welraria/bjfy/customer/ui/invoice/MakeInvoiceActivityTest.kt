/*
 * Checks the invoice form on MakeInvoiceActivity: a successful submission against the default
 * title, and the order in which the form rejects missing or bad input. The screen is built the way
 * the order list starts it, with the order type, the total in hundredths and the chosen orders.
 * After the header field fills from the user's default title, a submission either shows a toast
 * and stays open or creates an invoice, marks the orders invoiced and starts the result screen.
 * Server state is read back through the rule to confirm which of these happened.
 */
package com.welraria.bjfy.customer.ui.invoice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.ui.invoice.make.MakeInvoiceActivity
import com.welraria.bjfy.customer.ui.invoice.make.MakeInvoiceResultActivity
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MakeInvoiceActivityTest {
    @get:Rule
    val backend = ServerRule("13900000001", signedIn = true)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    /** MakeInvoiceActivity over the user's open real-time-bus orders, as the order list hands them on. */
    private fun makeInvoiceScreen(): MakeInvoiceActivity {
        // Takes the user's type "02" orders from the server and marks each one selected, as the
        // order list does before handing them on.
        val orders = backend.mine("invoiceOrders").filter { it.get("type").asString == "02" }.map {
            QueryInvoiceList(orderTime = it.get("orderTime").asString, amount = it.get("amount").asString, selected = true)
        }
        // The total of 550f is in hundredths, so the form should show 5.50; the orders travel as a
        // serializable ArrayList under "operating".
        val intent = Intent().putExtra("order_type", "02").putExtra("total", 550f).putExtra("operating", ArrayList(orders))
        return Robolectric.buildActivity(MakeInvoiceActivity::class.java, intent).setup().get()
    }

    @Test
    fun anInvoiceIsMadeWithTheDefaultTitleAndTheResultShown() {
        val screen = makeInvoiceScreen()
        // The money text follows straight from the total extra, 550 shown as ¥5.50, with no server
        // call.
        assertEquals("¥5.50", screen.text(R.id.tv_invoice_money))
        waitFor { screen.text(R.id.tv_invoice_header).isNotEmpty() }
        assertEquals("白银市公交运输有限公司", screen.text(R.id.tv_invoice_header))
        assertEquals("91620400MA71234567", screen.text(R.id.tv_company_tax_num))
        screen.findViewById<EditText>(R.id.ed_email).setText("fapiao@example.com")
        screen.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { screen.isFinishing }
        assertEquals(MakeInvoiceResultActivity::class.java.name, screen.next().component?.className)
        // The new invoice is the last entry in the user's invoices and stores the amount in
        // hundredths, 550, as passed in.
        val invoice = backend.mine("invoices").last()
        assertEquals("550", invoice.get("amount").asString)
        assertEquals("fapiao@example.com", invoice.get("emailAddress").asString)
        // Submitting also marks every type "02" order as invoiced, not just the new invoice
        // record.
        assertTrue(backend.mine("invoiceOrders").filter { it.get("type").asString == "02" }.all { it.get("invoiced").asBoolean })
    }

    @Test
    fun makeInvoiceChecksHeaderThenTaxNumberThenEmail() {
        val screen = makeInvoiceScreen()
        waitFor { screen.text(R.id.tv_invoice_header).isNotEmpty() }
        // Idling the main looper runs work posted from the click, so the toast for this attempt is
        // the latest one when it is read; each failed attempt must also leave the screen open.
        fun submitShows(message: String) {
            screen.findViewById<View>(R.id.btn_commit).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertTrue(!screen.isFinishing)
        }
        // A tax number of a single space is set while the header is empty; the header message must
        // come first, so the header is checked before the tax number.
        screen.findViewById<EditText>(R.id.tv_company_tax_num).setText(" ")
        screen.findViewById<EditText>(R.id.tv_invoice_header).setText("")
        submitShows("请输入发票抬头！")
        screen.findViewById<EditText>(R.id.tv_invoice_header).setText("白银某公司")
        // With a header but only a space as tax number, the tax-number message shows, so a blank
        // value counts as missing.
        submitShows("请输入企业税号！")
        screen.findViewById<EditText>(R.id.tv_company_tax_num).setText("91620400MA71234567")
        screen.findViewById<EditText>(R.id.ed_email).setText("not-an-email")
        submitShows("请设置正确的电子邮箱！")
        // a personal title needs no tax number, but still an e-mail
        screen.findViewById<View>(R.id.tv_invoice_header_personal).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_company_tax_num).visibility)
        screen.findViewById<EditText>(R.id.tv_invoice_header).setText("张三")
        submitShows("请设置正确的电子邮箱！")
        // None of the rejected submissions created an invoice; the count stays at the single
        // invoice the user already had.
        assertEquals(1, backend.mine("invoices").size)
    }

}
