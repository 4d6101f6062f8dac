package com.welraria.bjfy.customer.start

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * The start path's screens, named as the manifest names them: the tests and the start run reach them
 * by name, so they compile (and skip) while MainActivity still waits on other parts' classes.
 */
object StartPath {
    const val SPLASH = "com.welraria.bjfy.customer.ui.splash.SplashActivity"
    const val PRIVACY = "com.welraria.bjfy.customer.ui.guide.PrivacyActivity"
    const val GUIDE = "com.welraria.bjfy.customer.ui.guide.GuideActivity"
    const val MAIN = "com.welraria.bjfy.customer.MainActivity"
    const val AGREEMENT = "com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity"

    /** The five tabs' fragments, in MainFragment's order. */
    val TABS = listOf("HomeFragment", "PlanFragment", "QrMainFragment", "InformationHomeFragment", "MineFragment")

    const val SCHEME = "com.welraria.bjfy.customer.ui.SchemeActivity"

    fun inBuild(name: String = MAIN): Boolean = try {
        Class.forName(name); true
    } catch (e: ClassNotFoundException) {
        false
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(name: String, intent: Intent? = null): ActivityController<Activity> =
        Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()

    fun start(name: String, intent: Intent? = null): Activity = launch(name, intent).get()

    /** Starts the activity [from] started last, after checking it is [name]. */
    fun follow(from: Activity, name: String): Activity {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(name, intent?.component?.className)
        return start(name, intent)
    }

    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }
}
