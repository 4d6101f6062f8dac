/*
 * Checks LineActivity, the screen for one bus line with its station strip, map and bottom actions.
 * The screen is opened through LineRouteLauncher, whose intent is taken from the launching
 * activity, so the line, direction, station number, station name and position arrive as the app
 * passes them. Each test then drives a tap and checks the toast, the texts, the map camera, the
 * intent started next or the server's collects and arriveNotices lists. The last test calls
 * LineMapController directly on the same map to check that state from one line does not carry over
 * to the next.
 */
package com.welraria.bjfy.customer.ui.line

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.ui.line.map.LineMapController
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.view.LineRouteLauncher
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LineActivityTest {
    @get:Rule
    val backend = ServerRule()

    /** LineActivity as LineRouteLauncher starts it for line 2 up at 市民广场 (its 4th station). */
    private fun open(): LineActivity {
        // A plain activity only serves as the context LineRouteLauncher starts from; its started
        // intent is what opens LineActivity.
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LineRouteLauncher.launch(from, "2", "0", "BY05A", "市民广场", 4)
        val intent = shadowOf(from).nextStartedActivity
        val activity = Robolectric.buildActivity(LineActivity::class.java, intent).setup().get()
        // The line title filling in marks the first line load as answered, so every test starts
        // from a loaded line.
        waitFor { activity.findViewById<TextView>(R.id.tv_line).text.isNotEmpty() }
        return activity
    }

    private fun LineActivity.stations() = findViewById<RecyclerView>(R.id.rv_station)

    @Test
    fun opensTheLineAtTheStationAsked() {
        val activity = open()
        assertEquals("2路", activity.findViewById<TextView>(R.id.tv_line).text.toString())
        assertEquals("图书馆", activity.findViewById<TextView>(R.id.tv_station_end).text.toString())
        assertEquals("票价1.0元", activity.findViewById<TextView>(R.id.tv_money).text.toString())
        // The strip holds all seven stations of the line, not only those near the chosen one.
        assertEquals(7, activity.stations().adapter!!.itemCount)
    }

    @Test
    fun refreshReloadsAndSaysSo() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.tv_bottom_refresh).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "实时公交数据刷新成功" }
    }

    @Test
    fun aLoadAnsweredWithNoLineStillHidesTheLoadingDialog() {
        val activity = open()
        // From now on the station query returns null, so the refresh gets an answer that carries
        // no line.
        backend.server.route("public-bus-service/busLine/queryRouteStation") { null }
        activity.findViewById<android.view.View>(R.id.tv_bottom_refresh).performClick()
        ShadowLooper.idleMainLooper() // the location fix: the line request goes out
        // With no jobs left the answered request has been handled, and the loading dialog still
        // has to be hidden even though no line came back.
        waitFor { activity.viewModel.jobs.isEmpty() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun tappingAStationInTheStripSelectsItAndCentresTheMapOnIt() {
        val activity = open()
        val strip = activity.stations()
        // The strip gets a wide, short layout so that at least its first two stations are bound to
        // view holders before row 1 is clicked.
        strip.measure(0, 0); strip.layout(0, 0, 2000, 300)
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // 银湖公园, the line's 2nd station, in map coordinates
        val target = activity.findViewById<MapView>(R.id.mMapView).map.cameraPosition.target
        assertEquals(36.5482, target.latitude, 1e-4)
        assertEquals(104.1712, target.longitude, 1e-4)
    }

    @Test
    fun collectingNeedsSignInThenCollectsAtTheStation() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.ll_bottom_collect).performClick()
        // Without a signed-in user, collecting starts LoginActivity instead of calling the server.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // After sign-in the same tap collects, and the record stores the route and station the
        // screen was opened with, "2" and "BY05A".
        backend.signIn()
        activity.findViewById<android.view.View>(R.id.ll_bottom_collect).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertTrue(activity.findViewById<ImageView>(R.id.iv_bottom_collect).isSelected)
        assertEquals("取消收藏", activity.findViewById<TextView>(R.id.tv_bottom_collect).text.toString())
        val collect = backend.server.list("collects").single().asJsonObject
        assertEquals("2", collect.get("routeNo").asString)
        assertEquals("BY05A", collect.get("stationNo").asString)

        activity.findViewById<android.view.View>(R.id.ll_bottom_collect).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "取消收藏成功" }
        assertEquals(0, backend.server.list("collects").size())
    }

    @Test
    fun reminderTurnsOnAndOffAtTheCurrentStation() {
        backend.signIn()
        val activity = open()
        activity.findViewById<android.view.View>(R.id.tv_bottom_remind).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "操作成功" }
        assertEquals("取消提醒", activity.findViewById<TextView>(R.id.tv_bottom_refresh_tv).text.toString())
        assertEquals("BY05A", backend.server.list("arriveNotices").single().asJsonObject.get("stationNo").asString)

        // Both taps end in the same toast text, so the old toast is cleared first; otherwise the
        // second wait would be met at once by the first toast.
        ShadowToast.reset()
        activity.findViewById<android.view.View>(R.id.tv_bottom_remind).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "操作成功" }
        assertEquals("到站提醒", activity.findViewById<TextView>(R.id.tv_bottom_refresh_tv).text.toString())
        assertEquals(0, backend.server.list("arriveNotices").size())
    }

    @Test
    fun qrShortcutGoesBackToMainOnTheCodeTab() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.ll_qr).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The QR shortcut sends index 2 to MainActivity and finishes this screen; -1 is only the
        // default read when the extra is missing.
        assertEquals(2, next.getIntExtra("index", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun locateMeCentresTheMapOnTheFix() {
        val activity = open()
        val map = activity.findViewById<MapView>(R.id.mMapView).map
        // The camera is first moved elsewhere, so the later check proves that the tap moved it.
        map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(36.0, 104.0)))
        activity.findViewById<android.view.View>(R.id.iv_map_dw).performClick()
        // The fix reported by the location client lies at its DEFAULT_LAT and DEFAULT_LNG, and the
        // camera centre has to match within 1e-6.
        assertEquals(AMapLocationClient.DEFAULT_LAT, map.cameraPosition.target.latitude, 1e-6)
        assertEquals(AMapLocationClient.DEFAULT_LNG, map.cameraPosition.target.longitude, 1e-6)
    }

    @Test
    fun anotherLineAfterAResetGetsItsOwnCameraAndCurrentStation() {
        val activity = open()
        val map = activity.findViewById<MapView>(R.id.mMapView).map
        val controller = LineMapController(map, activity, activity, activity.findViewById(R.id.sl_station_info),
            activity.findViewById(R.id.tv_bottom_refresh_tv))
        // Builds a line whose stations are numbered from 0, with names S0, S1 and station numbers
        // N0, N1 and a longitude of 104.17, and whose current station has sort order current;
        // line(2, ...) thus makes the third station current.
        fun line(current: Int, vararg lats: Double) = Line(currentStation = "S$current", currentStationNo = "N$current",
            currentStationSort = current, stationInfo = ArrayList(lats.mapIndexed { i, lat ->
                Line.Station("N$i", "S$i", i, stationlatitude = lat, stationlongitude = 104.17) }))
        // Shows a first line of three stations with the current one at 36.52, then resets the
        // controller.
        controller.setCurrentLine(line(2, 36.50, 36.51, 36.52)); controller.updateStationMarkers(); controller.animateToStations()
        controller.reset()
        // one station, none of them the current one
        controller.setCurrentLine(line(5, 36.60)); controller.updateStationMarkers(); controller.animateToStations()
        // The second line's only station sits at 36.60, so the camera centres there; the tolerance
        // of 0.01 tells it apart from the first line's stations between 36.50 and 36.52.
        assertEquals(36.60, map.cameraPosition.target.latitude, 1e-2)
        map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(36.0, 104.0)))
        // With the camera moved away, moving to the current station has to end at 36.60 again
        // rather than at the first line's current station, 36.52, so nothing from the first line
        // survives the reset.
        controller.moveToCurrentStation()
        assertEquals(36.60, map.cameraPosition.target.latitude, 1e-2)
    }
}
