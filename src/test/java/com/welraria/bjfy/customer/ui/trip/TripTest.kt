/*
 * Tests upcoming trips as hosted by SubmitLineCustomizeActivity with action trip. A guest sees the
 * sign-in panel, a signed-in user's list follows the day filter, and a page that fails once is
 * asked for again. tripPages replaces the trip-list route with one trip per page and records each
 * page number asked for. loadPastAFailedPage, shared with TripHistoryActivityTest, loads page 2,
 * lets it fail, loads again and checks that the request order was 1, 2, 2.
 */
package com.welraria.bjfy.customer.ui.trip

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Fail
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.formulatebus.list
import com.welraria.bjfy.customer.ui.formulatebus.row
import com.welraria.bjfy.customer.waitFor
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Upcoming trips: TripFragment with its day filter and sign-in panel. */
@RunWith(RobolectricTestRunner::class)
class TripTest {
    @get:Rule
    val backend = ServerRule("13800000013")

    private fun trips() = Robolectric.buildActivity(SubmitLineCustomizeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SubmitLineCustomizeActivity::class.java).putExtra("action", "trip"))
        .setup().get()

    @Test
    fun aGuestIsAskedToSignIn() {
        val host = trips()
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.fl_user_not_login).visibility)
        host.findViewById<View>(R.id.bt_to_login).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun upcomingTripsFollowTheDayFilter() {
        backend.signIn()
        // the starting orders ride 3 days ago, today, tomorrow and in 5 days, and tomorrow (refunded here) and in 2 days
        backend.server.list("orders").map { it.asJsonObject }.first { it.get("orderId").asString == "DD0902" }
            .getAsJsonArray("tripInfo")[0].asJsonObject.addProperty("tripStatus", "02")
        val host = trips()
        val list = host.list(R.id.rv_trip_list)
        waitFor { list.adapter?.itemCount == 3 }
        assertEquals("西区广场", list.row(0).findViewById<TextView>(R.id.tv_trip_station_start).text.toString())

        host.findViewById<View>(R.id.fl_filter_time).performClick()
        // Row 1 of the filter list is 7日内. It adds the ride in 5 days, which makes 4.
        host.list(R.id.rv_filter_conditions).row(1).performClick()
        assertEquals("7日内", host.findViewById<TextView>(R.id.tv_filter_time).text.toString())
        waitFor { list.adapter?.itemCount == 4 }

        // the history link opens TripHistoryActivity (TripHistoryActivityTest)
        host.findViewById<View>(R.id.tv_trip_history).performClick()
        assertEquals(TripHistoryActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun aFailedPageIsAskedForAgain() {
        backend.signIn()
        val asked = backend.tripPages()
        val host = trips()
        loadPastAFailedPage(host.findViewById(R.id.srl_trip), host.list(R.id.rv_trip_list), asked)
    }
}

/** Serves one trip a page, page 2 failing the first time it is asked for and [nullPage] coming with no list; returns the pages asked for. */
fun ServerRule.tripPages(nullPage: Int = 0): List<Int> {
    // A thread-safe list is used because the route handler may run off the test thread while the
    // test reads it.
    val asked = CopyOnWriteArrayList<Int>()
    server.route("qrcode-pay-service/payOrderInfo/queryTripList") { call ->
        val page = call.int("pageNum")
        asked += page
        // The page is added before counting, so the count is 1 only on the first request for page
        // 2, and only that request fails with 500.
        if (page == 2 && asked.count { it == 2 } == 1) throw Fail(500, "busy")
        // With the default nullPage 0, no page number matches, so every page carries one trip
        // whose classNo is DZ followed by the page number.
        if (page == nullPage) null else JsonArray().apply { add(JsonObject().apply { addProperty("classNo", "DZ$page") }) }
    }
    return asked
}

/** Loads on [more] past the failing page 2: it is asked for again and its trip joins page 1's in [list]. */
fun loadPastAFailedPage(more: SmartRefreshLayout, list: RecyclerView, asked: List<Int>) {
    // Page 1 is requested with the screen and gives one row.
    waitFor { list.adapter?.itemCount == 1 }
    more.autoLoadMore()
    // The wait holds until pages 1 and 2 have been asked for and the failed load has ended.
    waitFor { asked.size == 2 && !more.isLoading }
    // This load must ask for page 2 again, not page 3, so a failed page is not counted as loaded.
    more.autoLoadMore()
    waitFor { list.adapter?.itemCount == 2 }
    assertEquals(listOf(1, 2, 2), asked)
}
