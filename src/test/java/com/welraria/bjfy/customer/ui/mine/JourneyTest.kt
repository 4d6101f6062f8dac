package com.welraria.bjfy.customer.ui.mine

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zd.traveller.baiyin.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 8, job 7: ride records (JourneyActivity) and one ride's detail (JourneyInfoActivity). */
@RunWith(RobolectricTestRunner::class)
class JourneyTest {
    private val session = ServerSession()

    @Before fun start() { session.start(); session.signIn() }
    @After fun stop() = session.stop()

    @Test
    fun rideRecordsPageAndOpenARidesDetail() {
        repeat(9) { i ->
            session.server.list("orders").add(JsonObject().apply {
                addProperty("orderId", "R$i"); addProperty("phone", ServerSession.PHONE); addProperty("orderType", "02")
                addProperty("orderStatus", if (i == 0) "08" else "02"); addProperty("amount", "100")
                addProperty("createTime", "2024-02-0${i + 1} 08:00:00"); addProperty("orderTime", "2024-02-0${i + 1} 08:00:00")
                add("tripInfo", JsonArray().apply { add(JsonObject().apply { addProperty("getInLineInfo", "3路"); addProperty("getInStation", "站$i") }) })
            })
        }
        val activity = Robolectric.buildActivity(screen("ui.journey.JourneyActivity")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.journeyRec)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        session.waitFor { list.adapter?.itemCount == 10 }
        val first = list.rows().first()
        assertEquals("1路", first.text(R.id.item_con_car))
        assertEquals("白银公园", first.text(R.id.tvInStation))
        assertEquals("2.00", first.text(R.id.item_con_money))
        assertEquals("已完成", first.text(R.id.tvStatus))
        refresh.autoLoadMore()
        session.waitFor { list.adapter?.itemCount == 11 }
        session.waitFor { refresh.isNoMoreData }

        first.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("M1003", detail.getStringExtra("orderId"))
        val info = Robolectric.buildActivity(screen("ui.journey.JourneyInfoActivity"), detail).setup().get()
        session.waitFor { info.text(R.id.tv_bus_name) == "1路" }
        assertEquals("白银公园\u3000上车", info.text(R.id.tv_order_in_station))
        assertEquals("行程票价：¥2.00", info.text(R.id.tv_order_amount))
        assertEquals("实付金额：¥1.80", info.text(R.id.tv_real_amount))
    }

    @Test
    fun anUnpaidRideOpensNoDetail() {
        session.server.list("orders").map { it.asJsonObject }.first { it.get("orderId").asString == "M1007" }
            .addProperty("orderStatus", "08")
        val activity = Robolectric.buildActivity(screen("ui.journey.JourneyActivity")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.journeyRec)
        session.waitFor { list.adapter?.itemCount == 2 }
        list.rows()[1].performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun pullingToRefreshAnEmptyListFinishesTheRefresh() {
        session.server.list("orders").map { it.asJsonObject }.filter { it.get("orderType").asString == "02" }
            .forEach { it.addProperty("phone", "13900000009") }
        val activity = Robolectric.buildActivity(screen("ui.journey.JourneyActivity")).setup().get()
        val state = activity.findViewById<com.welraria.bjfy.customer.view.MultiStateView>(R.id.stateView)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        session.waitFor { state.viewState == com.welraria.bjfy.customer.view.MultiStateView.ViewState.EMPTY }
        refresh.autoRefresh()
        session.waitFor { !refresh.isRefreshing }
    }
}
