/*
 * Tests the station screen for 市民广场, which has two same-named platforms. It covers the platform
 * list, switching platforms, opening a line, starring a line, the 15-second reload, and a star
 * answered after a switch. open builds the intent through LineRouteLauncher from a throwaway
 * activity, then builds StationActivity from it and waits for more than one row. lines measures
 * and lays out the list on every read, so row and direction can find view holders.
 */
package com.welraria.bjfy.customer.ui.station

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.line.LineActivity
import com.welraria.bjfy.customer.view.LineRouteLauncher
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StationActivityTest {
    @get:Rule
    val backend = ServerRule()

    /** StationActivity as a nearby station's tap starts it, for 市民广场 (two platforms). */
    private fun open(): StationActivity {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The launch is recorded on the shadow rather than run, and nextStartedActivity then
        // yields the intent that StationActivity is built with.
        LineRouteLauncher.launch(from, "市民广场", "BY05A")
        val activity = Robolectric.buildActivity(StationActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        waitFor { (activity.lines().adapter?.itemCount ?: 0) > 1 }
        return activity
    }

    private fun StationActivity.lines() = findViewById<RecyclerView>(R.id.rv_platform).also {
        it.measure(0, 0); it.layout(0, 0, 1000, 2000)
    }

    private fun StationActivity.row(position: Int) = lines().findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads the first row's tv2Station text, or null while that row does not exist yet. The tests
     * compare it to tell which platform is shown.
     */
    private fun StationActivity.direction() =
        lines().findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv2Station)?.text?.toString()

    @Test
    fun showsThePlatformsAndTheLinesOfTheNearestOne() {
        val activity = open()
        assertEquals("市民广场", activity.findViewById<TextView>(R.id.tvStation).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tvInfo).text.startsWith("2个同名站台"))
        // Three rows are expected. Only rows 0 and 1 are checked as lines here, and the star check
        // in the last test stops before the final row.
        assertEquals(3, activity.lines().adapter!!.itemCount)
        assertEquals("1路", activity.row(0).findViewById<TextView>(R.id.tvLineName).text.toString())
        assertEquals("2路", activity.row(1).findViewById<TextView>(R.id.tvLineName).text.toString())
    }

    @Test
    fun switchingPlatformShowsItsLines() {
        val activity = open()
        val before = activity.direction()
        activity.findViewById<TextView>(R.id.tvSwitch).performClick()
        // The switch reloads asynchronously, so the wait needs both a present row and a changed
        // heading.
        waitFor { activity.direction() != null && activity.direction() != before }
        // the other side of the road: the lines run the other way
        assertEquals("开往  客运中心", activity.direction())
    }

    @Test
    fun aLineRowOpensTheLineAtThisPlatform() {
        val activity = open()
        activity.row(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LineActivity::class.java.name, next.component?.className)
        // Row 1 is 2路, so the intent carries route number 2 and station sort 4 for this platform.
        assertEquals("2", next.getStringExtra("line_routeNo"))
        assertEquals(4, next.getIntExtra("line_stationSort", 0))
    }

    @Test
    fun theStarCollectsTheLineForTheSignedInUser() {
        backend.signIn()
        val activity = open()
        activity.row(0).findViewById<ImageView>(R.id.imgCollect).performClick()
        waitFor { activity.row(0).findViewById<ImageView>(R.id.imgCollect).isSelected }
        // Exactly one collect is stored, naming route 1 and station BY05A.
        val collect = backend.server.list("collects").single().asJsonObject
        assertEquals("1", collect.get("routeNo").asString)
        assertEquals("BY05A", collect.get("stationNo").asString)
    }

    @Test
    fun theLinesReloadEveryFifteenSeconds() {
        val user = backend.signIn()
        val activity = open()
        // A collect for route 2 is written straight to the server. Row 1 can show it only after
        // the screen reloads on its own.
        backend.server.list("collects").add(JsonObject().apply {
            addProperty("userId", user.get("userId").asString); addProperty("routeNo", "2"); addProperty("direction", "0")
            addProperty("stationNo", "BY05A"); addProperty("stationSort", 4)
        })
        // Advancing the main looper by 15 seconds runs the scheduled reload.
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS)
        waitFor { activity.row(1).findViewById<ImageView>(R.id.imgCollect).isSelected }
    }

    @Test
    fun aStarAnsweredAfterThePlatformSwitchLeavesTheNewLinesAlone() {
        backend.signIn()
        val activity = open()
        activity.row(1).findViewById<ImageView>(R.id.imgCollect).performClick()
        // the server takes the star before the list changes; its answer comes after
        val end = System.currentTimeMillis() + 10_000
        // Polls in real time every 10 ms, for up to 10 seconds, until the server list holds the
        // star.
        while (backend.server.list("collects").size() == 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        activity.findViewById<TextView>(R.id.tvSwitch).performClick()
        // The test waits for the view model's jobs to empty as well as for the other platform's
        // heading. The late star answer must then raise no toast and select no star on the new
        // lines.
        waitFor { activity.viewModel.jobs.isEmpty() && activity.direction() == "开往  客运中心" }
        assertNull(ShadowToast.getTextOfLatestToast())
        (0 until activity.lines().adapter!!.itemCount - 1).forEach {
            assertFalse(activity.row(it).findViewById<ImageView>(R.id.imgCollect).isSelected)
        }
    }
}
