/*
 * Opens the nearby-station map screen and waits for station markers around the map centre. Tapping
 * the first marker must start StationActivity for 市民广场. The map keeps its markers in a private
 * markers field and handles clicks in a private dispatchMarkerClick, so the test reads and calls
 * both by reflection. If either is renamed, the test fails only at run time.
 */
package com.welraria.bjfy.customer.ui.station

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NearlyStationActivityTest {
    @get:Rule
    val backend = ServerRule()

    @Test
    fun showsTheStationsAroundTheMapCentreAndAMarkerOpensItsStation() {
        val activity = Robolectric.buildActivity(NearlyStationActivity::class.java).setup().visible().get()
        val map = activity.findViewById<MapView>(R.id.mMapView).map
        // The field lookup is done once, and each read below returns the map's current list.
        val markers = AMap::class.java.getDeclaredField("markers").apply { isAccessible = true }
        waitFor {
            // The main looper is idled by 100 ms on each try, so the load's callbacks can add
            // markers.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            (markers.get(map) as List<*>).isNotEmpty()
        }
        val first = (markers.get(map) as List<*>).first() as Marker
        // The private click handler is invoked on this map instance with the first marker as its
        // only argument, and its return value is ignored.
        AMap::class.java.getDeclaredMethod("dispatchMarkerClick", Marker::class.java).apply { isAccessible = true }
            .invoke(map, first)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StationActivity::class.java.name, next.component?.className)
        // the nearest station to the Baiyin centre fix
        assertEquals("市民广场", next.getStringExtra("station_name"))
    }
}
