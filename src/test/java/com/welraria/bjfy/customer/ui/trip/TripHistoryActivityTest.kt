/*
 * Checks the trip-history screen against the starting orders of the phone given to ServerRule.
 * Only the ride three days ago is listed, with its date, status and start line. The second test
 * serves one trip per page through tripPages, with page 2 failing once and page 3 coming with no
 * list. loadPastAFailedPage gets it past the failure, and loading then continues until no more
 * data is reported.
 */
package com.welraria.bjfy.customer.ui.trip

import android.widget.TextView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.formulatebus.list
import com.welraria.bjfy.customer.ui.formulatebus.row
import com.welraria.bjfy.customer.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** The trip history lists the rides of past days of the user's paid orders. */
@RunWith(RobolectricTestRunner::class)
class TripHistoryActivityTest {
    @get:Rule
    val backend = ServerRule("13800000013")

    @Test
    fun listsThePastRidesOfPaidOrders() {
        backend.signIn()
        val history = Robolectric.buildActivity(TripHistoryActivity::class.java).setup().get()
        val past = history.list(R.id.rv_history_trip)
        // the starting order rides 3 days ago, today, tomorrow and in 5 days
        waitFor { past.adapter?.itemCount == 1 }
        // The date is built from today, so the check holds on any day. The start line joins the
        // time and the station with a full-width space.
        assertEquals(LocalDate.now().minusDays(3).toString(), past.row(0).findViewById<TextView>(R.id.tv_trip_date).text.toString())
        assertEquals("已出行", past.row(0).findViewById<TextView>(R.id.tv_trip_status).text.toString())
        assertEquals("07:30　西区广场", past.row(0).findViewById<TextView>(R.id.tv_station_start_time).text.toString())
    }

    @Test
    fun aFailedPageIsAskedForAgainAndANullPageEndsTheList() {
        // nullPage 3 makes the third page arrive with no list.
        val asked = backend.tripPages(nullPage = 3)
        val history = Robolectric.buildActivity(TripHistoryActivity::class.java).setup().get()
        val list = history.list(R.id.rv_history_trip)
        val more = history.findViewById<SmartRefreshLayout>(R.id.srl_history_trip)
        loadPastAFailedPage(more, list, asked)
        more.autoLoadMore()
        // After pages 1 and 2, one more load asks for page 3. Its null list sets no-more-data and
        // leaves the two trips in place.
        waitFor { more.isNoMoreData }
        assertEquals(2, list.adapter?.itemCount)
    }
}
