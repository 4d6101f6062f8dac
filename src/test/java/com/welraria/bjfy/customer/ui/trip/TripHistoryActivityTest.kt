package com.welraria.bjfy.customer.ui.trip

import android.widget.TextView
import backend.Fail
import com.google.gson.JsonArray
import com.google.gson.JsonObject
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
import java.util.concurrent.CopyOnWriteArrayList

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
        assertEquals(LocalDate.now().minusDays(3).toString(), past.row(0).findViewById<TextView>(R.id.tv_trip_date).text.toString())
        assertEquals("已出行", past.row(0).findViewById<TextView>(R.id.tv_trip_status).text.toString())
        assertEquals("07:30　西区广场", past.row(0).findViewById<TextView>(R.id.tv_station_start_time).text.toString())
    }

    @Test
    fun aFailedPageIsAskedForAgainAndANullPageEndsTheList() {
        val asked = CopyOnWriteArrayList<Int>()
        backend.server.route("qrcode-pay-service/payOrderInfo/queryTripList") { call ->
            val page = call.int("pageNum")
            asked += page
            // page 2 fails the first time; page 3 comes with no list
            if (page == 2 && asked.count { it == 2 } == 1) throw Fail(500, "busy")
            if (page == 3) null else JsonArray().apply { add(JsonObject().apply { addProperty("classNo", "DZ$page") }) }
        }
        val history = Robolectric.buildActivity(TripHistoryActivity::class.java).setup().get()
        val list = history.list(R.id.rv_history_trip)
        val more = history.findViewById<SmartRefreshLayout>(R.id.srl_history_trip)
        waitFor { list.adapter?.itemCount == 1 }
        more.autoLoadMore()
        waitFor { asked.size == 2 && !more.isLoading }
        more.autoLoadMore()
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(listOf(1, 2, 2), asked)
        more.autoLoadMore()
        waitFor { more.isNoMoreData }
        assertEquals(2, list.adapter?.itemCount)
    }
}
