/*
 * Starts an activity through Robolectric's full lifecycle, or follows the intent an earlier
 * activity started after checking its target class, so a test can walk a chain of screens one hop
 * at a time.
 */
package com.welraria.bjfy.customer.start

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starting and following the start path's screens. */
object StartPath {
    /** The five tabs' fragments, in MainFragment's order. */
    val TABS = listOf("HomeFragment", "PlanFragment", "QrMainFragment", "InformationHomeFragment", "MineFragment")

    fun <T : Activity> start(screen: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(screen, intent).setup().get()

    /** Starts the activity [from] started last, after checking it is [screen]. */
    fun <T : Activity> follow(from: Activity, screen: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so a second follow from the same
        // activity sees the next started intent, or null.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return start(screen, intent)
    }
}
