/*
 * Tests ClassesDetailsActivity, the screen a class number opens. It covers the end stations and
 * the station list, live bus counts per station, collecting the class and the buy button. Where
 * the buy button goes depends on signing in. A guest is sent to LoginActivity, while a signed-in
 * user gets BuyTicketActivity with the route, price and stations in the intent. Bus positions come
 * from a route the test puts on the backend before the screen opens.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.waitFor
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.ui.formulatebus.buyticket.BuyTicketActivity
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClassesDetailsActivityTest {
    @get:Rule
    val backend = ServerRule("13800000013")

    /**
     * Starts the detail screen with only the bus_class_no extra, the same extra the list screens'
     * taps are checked to carry.
     */
    private fun open(classNo: String) = Robolectric.buildActivity(ClassesDetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ClassesDetailsActivity::class.java).putExtra("bus_class_no", classNo))
        .setup().get()

    @Test
    fun showsTheClassAndSendsAGuestToSignInBeforeBuying() {
        val detail = open("DZ1001")
        waitFor { detail.findViewById<TextView>(R.id.bottomClassesStart).text.toString() == "西区广场" }
        assertEquals("银西产业园", detail.findViewById<TextView>(R.id.bottomClassesEnd).text.toString())
        assertEquals(5, detail.list(R.id.tv_bottom_rec).adapter?.itemCount)
        // No signIn happens in this test, so the buy tap has to go to LoginActivity.
        detail.findViewById<View>(R.id.classesDetailsBuy).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)
    }

    @Test
    fun aStationWithTwoBusesShowsHowMany() {
        // two buses arriving at 北京路口 (CS02, arriveStatus 1) and two leaving 铜城商场 (CS03, arriveStatus 2)
        backend.server.route("public-bus-service/busLine/queryBusLocationEta") { _ ->
            JsonObject().apply { add("busGpsArriveInfo", JsonArray().apply {
                listOf(1 to "CS02", 1 to "CS02", 2 to "CS03", 2 to "CS03").forEachIndexed { i, (status, station) ->
                    add(JsonObject().apply {
                        addProperty("busNo", "B$i"); addProperty("stationNo", station); addProperty("arriveStatus", status)
                        addProperty("latitude", 36.55); addProperty("longitude", 104.17)
                    })
                }
            }) }
        }
        val stations = open("DZ1001").list(R.id.tv_bottom_rec)
        // The bus icon on row 1 is waited for as well, since the positions can arrive after the
        // station list already has its five rows.
        waitFor { (stations.adapter?.itemCount ?: 0) == 5 && stations.row(1).findViewById<View>(R.id.item_bottom_bus_in).visibility == View.VISIBLE }
        // Rows 1 and 2 are the second and third stations. Arriving buses are counted in
        // item_bottom_bus_tv and leaving ones in item_bottom_bus_two_tv.
        val arriving = stations.row(1).findViewById<TextView>(R.id.item_bottom_bus_tv)
        val leaving = stations.row(2).findViewById<TextView>(R.id.item_bottom_bus_two_tv)
        assertEquals("2辆" to View.VISIBLE, arriving.text.toString() to arriving.visibility)
        assertEquals("2辆" to View.VISIBLE, leaving.text.toString() to leaving.visibility)
    }

    @Test
    fun aSignedInUserCollectsTheClassAndGoesOnToBuy() {
        backend.signIn()
        val detail = open("DZ1002")
        waitFor { detail.findViewById<TextView>(R.id.bottomClassesStart).text.toString() == "银西产业园" }
        detail.findViewById<View>(R.id.classesDetailsCollect).performClick()
        // The collect tap is checked in the backend's customCollects list, read under the server's
        // monitor.
        waitFor { synchronized(backend.server) { backend.server.list("customCollects").any { it.asJsonObject.get("classNo").asString == "DZ1002" } } }

        detail.findViewById<View>(R.id.classesDetailsBuy).performClick()
        val buy = shadowOf(detail).nextStartedActivity
        assertEquals(BuyTicketActivity::class.java.name, buy.component?.className)
        assertEquals("DZ01", buy.getStringExtra("bus_route_no"))
        assertEquals("3.0", buy.getStringExtra("bus_price"))
        // The default passed is true, so reading false shows the extra was put and set to false.
        assertEquals(false, buy.getBooleanExtra("bus_about", true))
        @Suppress("UNCHECKED_CAST")
        val stations = buy.getSerializableExtra("bus_station_info") as ArrayList<Classes.Station>
        assertEquals(listOf("银西产业园", "北京路口", "铜城商场", "工农路口", "西区广场"), stations.map { it.stationName })
        assertTrue(stations.first().isUpOff == 1)
    }
}
