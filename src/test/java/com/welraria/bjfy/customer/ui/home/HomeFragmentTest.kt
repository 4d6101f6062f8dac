/*
 * Tests HomeFragment hosted in a bare FragmentActivity, against a ServerRule built with no phone
 * number. It covers nearby stations from the location fix, the collect tab, retrying after a
 * failed fix, and the function menu. Lists are measured and laid out on every lookup, so their row
 * holders match the latest data. Signing in happens partway through a test, after which refresh
 * has to be called for the collect tab to reload.
 */
package com.welraria.bjfy.customer.ui.home

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.branch.BranchActivity
import com.welraria.bjfy.customer.ui.home.view.HomeView
import com.welraria.bjfy.customer.ui.lines.LinesActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.station.NearlyStationActivity
import com.welraria.bjfy.customer.ui.station.StationActivity
import com.welraria.bjfy.customer.ui.test.ComingSoonActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val backend = ServerRule()

    /**
     * commitNow attaches the fragment synchronously, so its views can be found as soon as show
     * returns.
     */
    private fun show(): Pair<FragmentActivity, HomeFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    /**
     * measure(0, 0) passes unspecified specs for both sides. The fixed 1000 by 4000 layout then
     * creates the holders for the rows that fit.
     */
    private fun RecyclerView.laidOut() = also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }

    /**
     * Lays the list out on every call, so its holders match the adapter's current items.
     */
    private fun FragmentActivity.list(id: Int) = findViewById<RecyclerView>(id).laidOut()

    @Test
    fun listsTheNearbyStationsNearestFirstAndATapOpensTheStation() {
        val (activity, _) = show()
        waitFor { (activity.list(R.id.rv_view_nearby).adapter?.itemCount ?: 0) > 0 }
        val first = activity.list(R.id.rv_view_nearby).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("市民广场", first.findViewById<TextView>(R.id.tvDw).text.toString())
        // The tap goes to tvCollectAll inside the row, and the StationActivity it starts must
        // carry the station's name.
        first.findViewById<View>(R.id.tvCollectAll).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StationActivity::class.java.name, next.component?.className)
        assertEquals("市民广场", next.getStringExtra("station_name"))
    }

    @Test
    fun theNearbyAnswerLeavesTheCollectTabChosenWhileItLoads() {
        val (activity, fragment) = show()
        (activity.findViewById<FrameLayoutHolder>(R.id.homeSc).getChildAt(0) as HomeView).selectTab(1)
        ShadowLooper.idleMainLooper() // the location fix: the nearby request goes out
        // Once the view model has no jobs left, the nearby answer has been handled. The collect
        // tab's empty view must still be showing.
        waitFor { fragment.viewModel.jobs.isEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_empty_collect).visibility)
    }

    @Test
    fun grantingTheLocationAfterAFailedFixLoadsTheNearbyStations() {
        // The property is set only while show() runs and is cleared in finally, even if the wait
        // throws. So the retry below and later tests run without it.
        System.setProperty("amap.location.lat", "0")
        val (activity, _) = try {
            show().also { waitFor { it.first.findViewById<View>(R.id.ll_error_nearly).visibility == View.VISIBLE } }
        } finally {
            System.clearProperty("amap.location.lat")
        }
        // Location permissions are granted only after the failed first fix. The retry tap then has
        // to load the stations.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        activity.findViewById<View>(R.id.tv_error_nearly).performClick()
        waitFor { (activity.list(R.id.rv_view_nearby).adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun collectTabAsksToSignInThenListsTheUsersLines() {
        val (activity, fragment) = show()
        waitFor { (activity.list(R.id.rv_view_nearby).adapter?.itemCount ?: 0) > 0 }
        val homeView = activity.findViewById<FrameLayoutHolder>(R.id.homeSc).getChildAt(0) as com.welraria.bjfy.customer.ui.home.view.HomeView
        homeView.selectTab(1)
        // Signed out, tab 1 shows the empty view, and its retry button sends the user to
        // LoginActivity.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_empty_collect).visibility)
        activity.findViewById<View>(R.id.retry_empty_collect).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // signIn returns the user object, whose userId ties the added collect to this user.
        // refresh is needed because the fragment loaded its collect tab while signed out.
        val user = backend.signIn()
        backend.server.list("collects").add(JsonObject().apply {
            addProperty("userId", user.get("userId").asString); addProperty("routeNo", "1"); addProperty("direction", "0")
            addProperty("stationNo", "BY04A"); addProperty("stationName", "政务大厅"); addProperty("stationSort", 4)
        })
        fragment.refresh()
        waitFor { (activity.list(R.id.rv_view_collect).adapter?.itemCount ?: 0) > 0 }
        val row = activity.list(R.id.rv_view_collect).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1路", row.findViewById<TextView>(R.id.tvLine).text.toString())
        assertEquals("政务大厅", row.findViewById<TextView>(R.id.tvStart).text.toString())
        // tvEnd shows 东山公园 even though the added record names no end station, so the row takes
        // that end from somewhere other than the collect record.
        assertEquals("东山公园", row.findViewById<TextView>(R.id.tvEnd).text.toString())
    }

    @Test
    fun theMenuOpensItsScreens() {
        val (activity, _) = show()
        val menu = activity.list(R.id.homeFjRcy)
        val expected = listOf(LinesActivity::class.java, NearlyStationActivity::class.java, BranchActivity::class.java)
        // Positions 0 to 2 open their screens directly and are checked in order.
        // nextStartedActivity takes each started intent off the queue.
        expected.forEachIndexed { i, screen ->
            menu.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
        // 意见反馈 asks a signed-out user to sign in first
        menu.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Position 5 opens ComingSoonActivity. Built from that same intent, its title shows 年检.
        menu.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val soon = shadowOf(activity).nextStartedActivity
        assertEquals(ComingSoonActivity::class.java.name, soon.component?.className)
        val screen = Robolectric.buildActivity(ComingSoonActivity::class.java, soon).setup().get()
        assertEquals("年检", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}

/**
 * homeSc is cast through this alias to FrameLayout, and its first child is the HomeView whose
 * selectTab switches tabs.
 */
private typealias FrameLayoutHolder = android.widget.FrameLayout
