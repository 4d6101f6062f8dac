/*
 * Checks the station and price rules of the buy screen on the presale class DZ3001, which it
 * reaches through the class's detail screen. Each test calls openBuyTicket first. That helper
 * waits for the detail's first station and then for the buy screen's loading to end. Pickers are
 * then opened by clicking their rows and read from the latest dialog, so reading or picking must
 * follow the click that opened it.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.waitFor
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import com.welraria.bjfy.customer.ui.formulatebus.buyticket.BuyTicketActivity
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The station order and ticket price rules BuyTicketActivity rests on, on a presale class (DZ3001). */
@RunWith(RobolectricTestRunner::class)
class BuyTicketRulesTest {
    @get:Rule
    val backend = ServerRule("13800000013")

    /**
     * The same depth-first walk as in BuyTicketActivityTest, stopping at NumberPicker so its inner
     * views stay out of the searches.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup && root !is NumberPicker) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The names the open station picker offers. */
    private fun offered(): List<String> = views(ShadowDialog.getLatestDialog().window!!.decorView)
        .filterIsInstance<NumberPicker>().first().let { p -> p.displayedValues.take(p.maxValue + 1) }

    /** Picks [name] in the open station picker and confirms. */
    private fun pick(name: String) {
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        // The index comes from offered(), so a name beyond maxValue gives -1 rather than a
        // position the wheel does not show.
        all.filterIsInstance<NumberPicker>().first().value = offered().indexOf(name)
        val bar = all.filterIsInstance<LinearLayout>().first { bar -> bar.childCount == 3 && (0..2).all { bar.getChildAt(it) is TextView } }
        bar.getChildAt(2).performClick()
    }

    private fun openBuyTicket(): BuyTicketActivity {
        backend.signIn()
        val detail = Robolectric.buildActivity(ClassesDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ClassesDetailsActivity::class.java).putExtra("bus_class_no", "DZ3001"))
            .setup().get()
        // Waits for the detail's first station, 北京路口, so the buy intent built by the next click
        // comes from the loaded class.
        waitFor { detail.findViewById<TextView>(R.id.bottomClassesStart).text.toString() == "北京路口" }
        detail.findViewById<View>(R.id.classesDetailsBuy).performClick()
        val buy = Robolectric.buildActivity(BuyTicketActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // the ticket count and the coupon offer come with the trip type: pick stations once the loading dialog is gone
        waitFor { buy.viewModel.loading.value == false }
        return buy
    }

    private fun BuyTicketActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun boardingComesBeforeAlightingAndOnlyWhereTheStationAllowsIt() {
        val buy = openBuyTicket()
        buy.findViewById<View>(R.id.layoutStartStation).performClick()
        // 刘川工业园 is the last station and alighting only
        assertEquals(listOf("北京路口", "银西产业园"), offered())
        pick("北京路口")
        buy.findViewById<View>(R.id.layoutEndStation).performClick()
        // 北京路口 is boarding only
        assertEquals(listOf("银西产业园", "刘川工业园"), offered())
        pick("银西产业园")
        buy.findViewById<View>(R.id.layoutStartStation).performClick()
        // With 银西产业园 as the end, the start picker keeps only 北京路口, the one earlier station that
        // allows boarding.
        assertEquals(listOf("北京路口"), offered())
    }

    @Test
    fun aPresaleTicketCostsTheLimitCountTimesTheDiscountedPrice() {
        val buy = openBuyTicket()
        buy.findViewById<View>(R.id.layoutStartStation).performClick()
        pick("银西产业园")
        buy.findViewById<View>(R.id.layoutEndStation).performClick()
        pick("刘川工业园")
        // tvQ shows the coupon once it is applied. Waiting on it as well keeps the totals below
        // from being read before the coupon is in.
        waitFor { buy.text(R.id.tvTotalMoney).isNotEmpty() && buy.text(R.id.tvQ) == "-￥1.0" }
        assertEquals("5 张", buy.text(R.id.tvTicketNum))
        assertEquals("8 折", buy.text(R.id.tvDiscount))
        assertEquals("3.0 元", buy.text(R.id.tvTicketOriginalPrice))
        // 5 tickets at 240 fen (300 less 20 %), less the user's 100 fen coupon
        assertEquals("12.0 元", buy.text(R.id.tvTotalMoney))
        // The pay count is the total less the coupon: 1200 − 100 = 1100 fen, shown as 11.0.
        assertEquals("11.0", buy.text(R.id.tvPayCount))

        // a longer ride costs one stop more: 300 + 50 fen, less 20 %
        buy.findViewById<View>(R.id.layoutStartStation).performClick()
        pick("北京路口")
        // Five tickets at 280 fen make 1400 fen, shown as 14.0; less the 100 fen coupon that
        // leaves 13.0.
        waitFor { buy.text(R.id.tvTotalMoney) == "14.0 元" }
        waitFor { buy.text(R.id.tvPayCount) == "13.0" }
    }
}
