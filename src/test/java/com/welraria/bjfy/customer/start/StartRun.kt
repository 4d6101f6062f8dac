/*
 * Plays the app's start path as a user would and renders every screen and dialog it reaches to
 * numbered PNG files. run() starts the first launcher entry and acts on each screen. It then
 * follows the intent that screen started until it reaches MainActivity. shoot() measures, lays out
 * and draws a view into a bitmap. Its shots counter is shared across the whole test, so the order
 * of calls sets the file numbers. startTheApp() clears the preferences for a first run. The later
 * run and the other launcher entries then depend on what that first run wrote.
 */
package com.welraria.bjfy.customer.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import com.baidu.idl.face.example.InputActivity
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.formulatebus.BusHomeActivity
import com.welraria.bjfy.customer.ui.guide.GuideActivity
import com.welraria.bjfy.customer.ui.guide.PrivacyActivity
import com.welraria.bjfy.customer.ui.splash.SplashActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command (not part of the normal test run: surefire's default includes take only
 * *Test classes, and this one draws with Robolectric's native graphics): brings up the server stand-in,
 * starts the launcher activity the manifest names, follows the activities the app starts, acts on
 * each screen as a user would (agree, skip, close the update dialog, the five tabs), and writes a
 * screenshot of each screen it reaches to target/start-run/. Then starts the launcher again, as a
 * later run, which goes straight to Main; then each other launcher entry (the custom bus's BusHomeActivity),
 * and the face-verification part's InputActivity by an explicit intent, as its host starts it.
 * Run: mvn -o -q test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun {
    @get:Rule
    val backend = ServerRule()

    /**
     * Created in startTheApp before the first shot, because shoot opens its files in this
     * directory without creating it.
     */
    private val out = File("target/start-run")
    /**
     * Incremented before each file is named, so files are numbered 01, 02 and up. %02d pads to two
     * digits, and from 100 on the number simply widens.
     */
    private var shots = 0

    /** Draws [view] 720 px wide, 1280 px high (a screen) or as high as it needs (a dialog). */
    private fun shoot(view: View, name: String, screen: Boolean = false) {
        // The width is always exactly 720 px. A screen is forced to 1280 px high, while a dialog
        // gets AT_MOST 1280, so it is only as tall as its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, if (screen) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Bitmap.createBitmap rejects a zero height, so a view that measures 0 px high still gets
        // a 1 px bitmap.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // The white fill shows through wherever the view draws nothing, so transparent areas of
        // the PNG come out white.
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        // For example, the third shot named first-GuideActivity becomes
        // 03-first-GuideActivity.png.
        val file = File(out, "%02d-%s.png".format(++shots, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start run: ${file.path}")
    }

    private fun shoot(activity: Activity, name: String = activity.javaClass.simpleName) {
        // Runs pending main-looper work first, so posted layout and data updates appear in the
        // picture.
        ShadowLooper.idleMainLooper()
        shoot(activity.window.decorView, name, true)
    }

    /** The start path's screens, by the names the manifest and the app's intents give them. */
    private val screens = listOf(SplashActivity::class.java, PrivacyActivity::class.java, GuideActivity::class.java, MainActivity::class.java,
        BusHomeActivity::class.java).associateBy { it.name }

    /** The launcher entries' intents, the app's first (Splash) first. */
    private fun launchers(): List<Intent> {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // sortedBy on a Boolean puts false before true, so Splash sorts first. The sort is stable,
        // so the other entries keep the package manager's order.
        return app.packageManager.queryIntentActivities(main, 0).map { Intent(main).setClassName(app, it.activityInfo.name) }
            .sortedBy { it.component!!.className != SplashActivity::class.java.name }
    }

    /** The view under [root] showing [text] (a dialog's button), if any. */
    private fun find(root: View, text: String): View? = when {
        // A depth-first search in child order that returns the first TextView, Button included,
        // whose text matches exactly.
        root is android.widget.TextView && root.text.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** Plays the screens from the launcher on until MainActivity, acting on each; returns Main. */
    private fun run(tag: String): Activity {
        // After the sort in launchers(), this is the Splash entry.
        val launcher = launchers().first()
        var activity: Activity = StartPath.start(screens.getValue(launcher.component!!.className), launcher)
        // The loop ends only by returning Main or by throwing, from error() below or from getValue
        // on an unknown class.
        while (true) {
            shoot(activity, "$tag-${activity.javaClass.simpleName}")
            // Splash warns when the machine looks rooted (DeviceUtils finds an su binary): go on as a user would.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && activity is SplashActivity }?.let { dialog ->
                shoot(dialog.window!!.decorView, "$tag-${activity.javaClass.simpleName}-dialog")
                // If no view with that text exists, nothing is clicked and the path goes on with
                // the dialog still up.
                find(dialog.window!!.decorView, "了解并使用")?.performClick()
                ShadowLooper.idleMainLooper()
            }
            when (activity) {
                is PrivacyActivity -> {
                    activity.findViewById<CheckBox>(R.id.tvAgreement).isChecked = true
                    activity.findViewById<View>(R.id.button_privacyButton).performClick()
                }
                is GuideActivity -> activity.findViewById<View>(R.id.tvJump).performClick()
                is MainActivity -> return activity
            }
            // A screen that started nothing fails the run here instead of looping forever.
            val next = shadowOf(activity).nextStartedActivity ?: error("${activity.javaClass.name} started nothing")
            activity = StartPath.start(screens.getValue(next.component!!.className), next)
        }
    }

    @Test
    fun startTheApp() {
        out.mkdirs()
        // Cleared once at the start; the later run relies on what the first run writes to these
        // preferences.
        com.blankj.utilcode.util.SPUtils.getInstance().clear() // a first run
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val main = run("first")
        // The update dialog is shown once Main's version request is answered, so it is shot and
        // closed only after it appears.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        shoot(dialog.window!!.decorView, "first-MainActivity-update")
        dialog.findViewById<View>(R.id.iv_updataCanler).performClick()
        ShadowLooper.idleMainLooper()
        // The ids are listed in TABS order, so index i names the fragment of each tab that is
        // clicked.
        listOf(R.id.tvHome, R.id.tvPlan, R.id.tvQcode, R.id.tvMessage, R.id.tvMine).forEachIndexed { i, tab ->
            main.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the pager's page turn and the tab's first answers
            waitFor { true }
            shoot(main, "first-MainActivity-tab$i-${StartPath.TABS[i]}")
        }
        // The preferences written by the first run are still in place, so this run goes from
        // Splash straight to Main.
        run("later")
        // the other launcher entries, then the face part as its host starts it
        for (launcher in launchers().drop(1)) {
            val screen = StartPath.start(screens.getValue(launcher.component!!.className), launcher)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // its first answers
            waitFor { true }
            shoot(screen, "launcher-${screen.javaClass.simpleName}")
        }
        // InputActivity has no launcher entry, so it is started by an explicit intent naming its
        // class.
        shoot(StartPath.start(InputActivity::class.java, Intent(RuntimeEnvironment.getApplication(), InputActivity::class.java)),
            "host-InputActivity")
    }
}
