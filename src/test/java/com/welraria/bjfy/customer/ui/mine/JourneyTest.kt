/*
 * Seeds the backend's orders list, then checks the ride records list, its paging and
 * pull-to-refresh, and the detail screen of one ride. Each test adds or changes orders before
 * starting JourneyActivity, because the list is requested as the screen starts. Rides belong to
 * the signed-in phone and have orderType 02.
 */
package com.welraria.bjfy.customer.ui.mine

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.journey.JourneyActivity
import com.welraria.bjfy.customer.ui.journey.JourneyInfoActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ride records (JourneyActivity) and one ride's detail (JourneyInfoActivity). */
@RunWith(RobolectricTestRunner::class)
class JourneyTest {
    @get:Rule
    val backend = ServerRule(signedIn = true)

    @Test
    fun rideRecordsPageAndOpenARidesDetail() {
        // Adds nine rides for the signed-in phone: R0 has status 08 and the rest 02, each with one
        // trip entry. With the two rides already there this makes eleven, so a first page of ten
        // leaves exactly one for load-more.
        repeat(9) { i ->
            backend.server.list("orders").add(JsonObject().apply {
                addProperty("orderId", "R$i"); addProperty("phone", ServerRule.PHONE); addProperty("orderType", "02")
                addProperty("orderStatus", if (i == 0) "08" else "02"); addProperty("amount", "100")
                // The dates differ only by day, from 1 to 9, so one digit fits the string
                // template.
                addProperty("createTime", "2024-02-0${i + 1} 08:00:00"); addProperty("orderTime", "2024-02-0${i + 1} 08:00:00")
                add("tripInfo", JsonArray().apply { add(JsonObject().apply { addProperty("getInLineInfo", "3路"); addProperty("getInStation", "站$i") }) })
            })
        }
        val activity = Robolectric.buildActivity(JourneyActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.journeyRec)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        waitFor { list.adapter?.itemCount == 10 }
        // The existing ride M1003 still heads the list, ahead of every seeded ride.
        val first = list.rows().first()
        assertEquals("1路", first.text(R.id.item_con_car))
        assertEquals("白银公园", first.text(R.id.tvInStation))
        assertEquals("2.00", first.text(R.id.item_con_money))
        assertEquals("已完成", first.text(R.id.tvStatus))
        backend.server.stop() // a load-more that fails is finished, so the next one can start
        refresh.autoLoadMore()
        waitFor { !refresh.isLoading }
        backend.server.start()
        // With the backend back up, the retry fetches the last ride and the list then reports no
        // more data.
        refresh.autoLoadMore()
        waitFor { list.adapter?.itemCount == 11 }
        waitFor { refresh.isNoMoreData }

        first.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("M1003", detail.getStringExtra("orderId"))
        val info = Robolectric.buildActivity(JourneyInfoActivity::class.java, detail).setup().get()
        waitFor { info.text(R.id.tv_bus_name) == "1路" }
        assertEquals("白银公园\u3000上车", info.text(R.id.tv_order_in_station))
        assertEquals("行程票价：¥2.00", info.text(R.id.tv_order_amount))
        // The detail shows both the fare and the smaller amount actually paid.
        assertEquals("实付金额：¥1.80", info.text(R.id.tv_real_amount))
    }

    @Test
    fun anUnpaidRideOpensNoDetail() {
        // Status 08 marks M1007 as unpaid. It is the second of the two existing rides, so tapping
        // row 1 starts nothing.
        backend.server.list("orders").map { it.asJsonObject }.first { it.get("orderId").asString == "M1007" }
            .addProperty("orderStatus", "08")
        val activity = Robolectric.buildActivity(JourneyActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.journeyRec)
        waitFor { list.adapter?.itemCount == 2 }
        list.rows()[1].performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun pullingToRefreshAnEmptyListFinishesTheRefresh() {
        // Moving every ride to another phone leaves the signed-in user with none, so the screen
        // shows its empty state.
        backend.server.list("orders").map { it.asJsonObject }.filter { it.get("orderType").asString == "02" }
            .forEach { it.addProperty("phone", "13900000009") }
        val activity = Robolectric.buildActivity(JourneyActivity::class.java).setup().get()
        val state = activity.findViewById<com.welraria.bjfy.customer.view.MultiStateView>(R.id.stateView)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        waitFor { state.viewState == com.welraria.bjfy.customer.view.MultiStateView.ViewState.EMPTY }
        refresh.autoRefresh()
        // A refresh that returns nothing must still end, or isRefreshing would stay true.
        waitFor { !refresh.isRefreshing }
    }
}
