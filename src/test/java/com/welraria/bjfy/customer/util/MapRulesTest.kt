/*
 * Checks map helpers under Robolectric with fixed inputs. The coordinate conversion must
 * round-trip, and the recent-places history must cap, drop duplicates and persist. A bus line name
 * must shorten, and the two location helpers must each report once however often they are started.
 */
package com.welraria.bjfy.customer.util

import com.amap.api.maps.model.LatLng
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.net.bean.Address
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MapRulesTest {
    @Test
    fun mapAndGpsCoordinatesConvertBothWays() {
        val gps = GpsConverter.convert(36.5457, 104.1738)
        // Baiyin's map offset is a few hundred metres, mostly west-east
        assertTrue(gps[1] < 104.1738 - 0.002)
        // Converting back must land within 1e-7 degrees of the start, about a centimetre.
        val back = GpsConverter.gpsToGd(App.context, LatLng(gps[0], gps[1]))
        assertEquals(36.5457, back.latitude, 1e-7)
        assertEquals(104.1738, back.longitude, 1e-7)
    }

    @Test
    fun recentPlacesKeepFiveWithoutDuplicatesNewestFirst() {
        val places = HistoryList.planSearchHistory()
        places.clear()
        (1..7).forEach { places.add(Address("$it", 9, "地点$it", "104.1", "36.5")) }
        // Re-adding id 5 moves it to the front instead of adding a copy, so 7,6,5,4,3 becomes
        // 5,7,6,4,3.
        places.add(Address("5", 9, "地点5", "104.1", "36.5"))
        assertEquals(listOf("5", "7", "6", "4", "3"), places.map { it.addressId })
        // A fresh instance that loads must see the same list, so adding stores as it goes.
        val reloaded = HistoryList.planSearchHistory().apply { load() }
        assertEquals(places.toList(), reloaded.toList())
        places.clear()
        (1..4).forEach { places.add(Address("$it", 9, "地点$it", "104.1", "36.5")) }
        // addAll must keep the cap as well: four entries plus three gives 5 after a reload, not 7.
        places.addAll((8..10).map { Address("$it", 9, "地点$it", "104.1", "36.5") })
        assertEquals(5, HistoryList.planSearchHistory().apply { load() }.size)
    }

    @Test
    fun aTransitLineShowsItsShortName() {
        assertEquals("1路", getSimpleBusLineName("1路(客运中心--东山公园)"))
        assertEquals("", getSimpleBusLineName(null))
    }

    @Test
    fun aSecondStartLeavesOneLocationClientReporting() {
        val fixes = ArrayList<String?>()
        AmapLocationHelper.setCallback(object : AmapLocationHelper.LocationCallback {
            override fun onResult(result: String?) { fixes += result } })
        AmapLocationTracker.setCallback(object : AmapLocationTracker.LocationCallback {
            override fun onResult(result: String?) { fixes += result } })
        // Each helper is started twice, and idling the main looper delivers what they posted. Two
        // results in all means one reporting client per helper.
        repeat(2) { AmapLocationHelper.startLocation(App.context); AmapLocationTracker.startLocation(App.context) }
        ShadowLooper.idleMainLooper()
        assertEquals(2, fixes.size)
        // Their clients and callbacks are held at class level, so they are torn down here to stay
        // out of later tests.
        AmapLocationHelper.destroy(); AmapLocationTracker.destroy()
    }
}
