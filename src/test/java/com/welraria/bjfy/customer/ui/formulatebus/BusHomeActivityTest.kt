/*
 * Tests BusHomeActivity against the ServerRule backend: the running custom-bus lines listed once
 * the backend answers, and where each entry leads. A line row opens ClassesDetailsActivity with
 * the line's class number. The purchased entry opens SubmitLineCustomizeActivity with the action
 * "the_line". The saved-classes entry, for a user who is not signed in, goes to LoginActivity
 * instead.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.view.View
import android.widget.TextView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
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
class BusHomeActivityTest {
    @get:Rule
    val backend = ServerRule("13800000013")

    @Test
    fun showsTheRunningLinesAndOpensTheirClassesAndEntries() {
        val home = Robolectric.buildActivity(BusHomeActivity::class.java).setup().get()
        val lines = home.list(R.id.busHomeScRcy)
        // Three is the number of running lines the backend returns, so the rows are read only
        // after the whole answer is listed.
        waitFor { lines.adapter?.itemCount == 3 }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.busHome).visibility)
        val first = lines.row(0)
        assertEquals("西区广场", first.findViewById<TextView>(R.id.itemBusStart).text.toString())
        // The fare is shown as the plain number "3.0", without a currency sign.
        assertEquals("3.0", first.findViewById<TextView>(R.id.itemBusMoney).text.toString())

        first.findViewById<View>(R.id.itemLayout).performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(ClassesDetailsActivity::class.java.name, detail.component?.className)
        // The row passes its class number, so the details screen can load that line's classes.
        assertEquals("DZ1001", detail.getStringExtra("bus_class_no"))

        home.findViewById<View>(R.id.busHomePurchased).performClick()
        val theLines = shadowOf(home).nextStartedActivity
        assertEquals(SubmitLineCustomizeActivity::class.java.name, theLines.component?.className)
        assertEquals("the_line", theLines.getStringExtra("action"))

        // a guest is sent to sign in before the saved classes
        home.findViewById<View>(R.id.busHomeCollect).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
