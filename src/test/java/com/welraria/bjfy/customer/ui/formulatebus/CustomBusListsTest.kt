/*
 * Covers the list screens around custom buses: CollectActivity for saved classes, and
 * SubmitLineCustomizeActivity, whose action extra picks which list it shows. Each test waits for
 * its RecyclerView to fill from the backend and lays rows out with row(). It then clicks them and
 * reads the started intent or the latest toast. Only the presale lines test runs signed out.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.waitFor
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.formulatebus.collect.CollectActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Saved classes, bought lines, lines to open and my submissions: lists from their endpoints, taps as the code says. */
@RunWith(RobolectricTestRunner::class)
class CustomBusListsTest {
    @get:Rule
    val backend = ServerRule("13800000013")

    /**
     * The action extra selects the screen: bought, the_line and submit_mine each fill a different
     * list below.
     */
    private fun customize(action: String) = Robolectric.buildActivity(SubmitLineCustomizeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SubmitLineCustomizeActivity::class.java).putExtra("action", action))
        .setup().get()

    @Test
    fun savedClassesOpenARunningClassAndRefuseAStoppedOne() {
        backend.signIn()
        val collect = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        val list = collect.list(R.id.collectRec)
        waitFor { list.adapter?.itemCount == 2 }
        // Row 1 is the stopped class: its shut-down mark shows, and a tap gives the 停运 toast.
        val stopped = list.row(1)
        assertEquals(View.VISIBLE, stopped.findViewById<View>(R.id.tv_shut_down).visibility)
        stopped.performClick()
        assertEquals("该班次已停运", ShadowToast.getTextOfLatestToast())
        // Row 0 is a running class, and its tap starts the detail screen for DZ1001.
        list.row(0).performClick()
        val open = shadowOf(collect).nextStartedActivity
        assertEquals(ClassesDetailsActivity::class.java.name, open.component?.className)
        assertEquals("DZ1001", open.getStringExtra("bus_class_no"))
    }

    @Test
    fun boughtLinesListTheClassesOfPaidOrders() {
        backend.signIn()
        val host = customize("bought")
        val list = host.list(R.id.rv_bought_lines)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals("通勤", list.row(0).findViewById<TextView>(R.id.itemBusLineType).text.toString())
        list.row(0).performClick()
        assertEquals("DZ1001", shadowOf(host).nextStartedActivity.getStringExtra("bus_class_no"))
    }

    @Test
    fun linesToOpenAreThePresaleClasses() {
        // There is no signIn here, so the presale lines list is shown to a guest.
        val host = customize("the_line")
        val list = host.list(R.id.rv_the_lines)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals("北京路口", list.row(0).findViewById<TextView>(R.id.itemBusStart).text.toString())
        list.row(0).performClick()
        assertEquals("DZ3001", shadowOf(host).nextStartedActivity.getStringExtra("bus_class_no"))
    }

    @Test
    fun mySubmissionsListAndDeleteTheUsersRequests() {
        backend.signIn()
        val host = customize("submit_mine")
        val list = host.list(R.id.rv_submit_mine)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals("刘川工业园", list.row(0).findViewById<TextView>(R.id.tv_submit_end).text.toString())
        // A long press asks for confirmation. The positive button deletes the request, after which
        // the list is empty, the empty view shows and the backend's customSubmits list has no
        // entries left.
        list.row(0).performLongClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { list.adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.tv_submit_mine_empty).visibility)
        assertEquals(0, synchronized(backend.server) { backend.server.list("customSubmits").size() })
    }
}
