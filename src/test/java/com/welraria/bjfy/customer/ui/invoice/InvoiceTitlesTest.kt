/*
 * Walks the invoice title list through adding a personal default title and opening an existing one
 * for change. Adding and changing use one screen, AddTitleActivity, told apart by the action extra
 * "add" or "modify". The new title comes back as the data extra of the add screen's result, and
 * the test passes it to the list through receiveResult, which stands for the return from the
 * started screen. The server's title records are then checked for the default mark and for
 * distinct ids.
 */
package com.welraria.bjfy.customer.ui.invoice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.ui.invoice.title.AddTitleActivity
import com.welraria.bjfy.customer.ui.invoice.title.TitleListActivity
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
class InvoiceTitlesTest {
    @get:Rule
    val backend = ServerRule("13900000001", signedIn = true)

    /**
     * Lays the list out first, since findViewHolderForAdapterPosition only finds holders that have
     * been bound during layout.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun titlesAreListedAddedAndMadeDefault() {
        val list = Robolectric.buildActivity(TitleListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_invoice_title)
        waitFor { rows.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, rows.row(0).findViewById<View>(R.id.tv_is_default_title).visibility)

        // The add intent is kept, because receiveResult later matches the result to this very
        // intent.
        list.findViewById<View>(R.id.btn_add_invoice_title).performClick()
        val add = list.next()
        assertEquals("add", add.getStringExtra("action"))
        val addScreen = Robolectric.buildActivity(AddTitleActivity::class.java, add).setup().get()
        // Choosing the personal type comes before entering the name.
        addScreen.findViewById<View>(R.id.tv_invoice_header_personal).performClick()
        addScreen.findViewById<EditText>(R.id.ed_invoice_header).setText("张三")
        addScreen.findViewById<CheckBox>(R.id.iv_default).isChecked = true
        addScreen.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { addScreen.isFinishing }
        // resultIntent is what the add screen passed to setResult before finishing; its data extra
        // holds the saved InvoiceTitle as a Parcelable.
        val result = shadowOf(addScreen).resultIntent
        assertEquals("张三", result.getParcelableExtra<InvoiceTitle>("data")?.invoiceTitle)
        // Delivers RESULT_OK with the add screen's data to the list as the answer to the add
        // request; the list's reload is seen in its row count going from 1 to 2.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, result)
        waitFor { rows.adapter!!.itemCount == 2 }
        // the new default title takes the mark from the old one
        assertEquals(listOf("00", "01"), backend.mine("invoiceTitles").map { it.get("isDefault").asString })
        // with an id of its own, so that modifying it leaves the starting title alone
        assertEquals(2, backend.mine("invoiceTitles").map { it.get("userInvoiceId").asString }.distinct().size)

        // Row 0 is still the starting company title, so the modify intent must carry that title,
        // not the new one.
        rows.row(0).performClick()
        val modify = list.next()
        assertEquals("modify", modify.getStringExtra("action"))
        assertEquals("白银市公交运输有限公司", modify.getParcelableExtra<InvoiceTitle>("title")?.invoiceTitle)
    }

}
