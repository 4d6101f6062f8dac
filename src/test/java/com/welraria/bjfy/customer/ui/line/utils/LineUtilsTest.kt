/*
 * Checks three LineUtils helpers in isolation: the distance text, sorting bus arrivals into
 * containers the caller supplies, and the status-bar margin on a bare view, for which Robolectric
 * supplies a real Activity.
 */
package com.welraria.bjfy.customer.ui.line.utils

import com.welraria.bjfy.customer.net.bean.BusGps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LineUtilsTest {
    @Test
    fun distancesShowInMetresUpToOneKilometreThenInKilometres() {
        // Zero shows dashes instead of a number, and 999.9 drops its fraction rather than rounding
        // up. Exactly 1000 still reads in metres, so kilometres start only above it, with two
        // decimals: 1500 gives 1.50.
        assertEquals("--米", LineUtils.formatDistance(0.0))
        assertEquals("999米", LineUtils.formatDistance(999.9))
        assertEquals("1000米", LineUtils.formatDistance(1000.0))
        assertEquals("1.50千米", LineUtils.formatDistance(1500.0))
    }

    @Test
    fun busArrivalsAreSortedByStatusAndStation() {
        val buses = arrayListOf(
            BusGps.BusArriveInfo("甘D001", "BY01A", 1), BusGps.BusArriveInfo("甘D002", "BY02A", 2),
            BusGps.BusArriveInfo("甘D003", "BY01A", 1), BusGps.BusArriveInfo("甘D004", "", 1)
        )
        // byStatus starts with both slots null, so classifyBusArrivals must allocate the lists
        // itself. Status 1 lands in slot 0 and status 2 in slot 1.
        val byStatus = arrayOfNulls<MutableList<BusGps.BusArriveInfo>>(2)
        val byStation = arrayOf(HashMap<String, ArrayList<BusGps.BusArriveInfo>>(), HashMap())
        LineUtils.classifyBusArrivals(byStatus, byStation, buses)
        // The count is three because the bus with an empty station is still sorted by its status.
        assertEquals(3, byStatus[0]!!.size)
        assertEquals(listOf("甘D001", "甘D003"), byStation[0]["BY01A"]!!.map { it.busNo })
        assertEquals(setOf("BY02A"), byStation[1].keys)
    }

    @Test
    fun aViewWithoutMarginParamsKeepsItsParams() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = android.view.View(activity)
        LineUtils.applyStatusBarMargin(activity, view)
        // The helper must not create layout params for a view that has none.
        assertNull(view.layoutParams)
    }
}
