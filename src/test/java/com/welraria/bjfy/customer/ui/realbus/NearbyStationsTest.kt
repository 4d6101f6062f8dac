/*
 * Checks RealBusViewModel.loadNearby against the backend's stations. Points are given in map
 * coordinates and turned into GPS ones with GpsConverter before the call. The result arrives
 * through the success callback, and the failure callback rethrows. Near the town centre, stations
 * lie within 1500 m, nearest first, and a point far out gets none.
 */
package com.welraria.bjfy.customer.ui.realbus

import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NearbyStationsTest {
    @get:Rule
    val backend = ServerRule()

    private fun nearby(mapLat: Double, mapLng: Double): ArrayList<Nearby> {
        val gps = GpsConverter.convert(mapLat, mapLng)
        var result: ArrayList<Nearby>? = null
        RealBusViewModel().loadNearby(gps[0], gps[1], { result = it }, { throw it }, false)
        // result stays null until the success callback runs, and waitFor polls for it.
        waitFor { result != null }
        return result!!
    }

    @Test
    fun nearbyStationsAreThoseWithinOneAndAHalfKilometresNearestFirst() {
        val stations = nearby(36.5457, 104.1738)
        assertEquals("市民广场", stations.first().stationName)
        // Comparing the distances with their sorted copy proves nearest-first order, ties
        // included.
        assertEquals(stations.map { it.distance }.sorted(), stations.map { it.distance })
        assertTrue(stations.all { it.distance <= 1500 })
        // 客运中心 and 银光体育馆 lie farther out
        assertTrue(stations.none { it.stationName == "银光体育馆" })
        // The nearest station's routes must come in this order, 1路 then 2路.
        assertEquals(listOf("1路", "2路"), stations.first().routeInfo!!.map { it.routeName })
    }

    @Test
    fun farFromTownThereAreNone() {
        assertTrue(nearby(36.7280, 104.8250).isEmpty())
    }
}
