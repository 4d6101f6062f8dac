/*
 * Drives the app's start screens under Robolectric against the ServerRule backend, one hop at a
 * time through StartPath. Before each test, start() grants permissions and resets the utilcode
 * preferences. Those preferences decide the route: with none written, Splash leads to Privacy and
 * Guide, while isGuide and isUpdateAuthority1019 set to false send it straight to Main. Later
 * tests build MainActivity directly to cover new intents, the back key and the update dialog. The
 * dialog's close button, its download button and a missing package each end a different way.
 */
package com.welraria.bjfy.customer.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.SchemeActivity
import com.welraria.bjfy.customer.ui.guide.GuideActivity
import com.welraria.bjfy.customer.ui.guide.PrivacyActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.splash.SplashActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import zlc.season.rxdownload4.file

/** Splash → Privacy → Guide → Main on a first run, Splash → Main later; Main's update dialog. */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {
    /**
     * The rule's backend serves the agreement title, the version offered by the update dialog and
     * the package that gets downloaded. The last test edits that version data through
     * backend.server before starting Main.
     */
    @get:Rule
    val backend = ServerRule()

    @Before
    fun start() {
        // Granted up front, so the location and storage permission prompts never interrupt the
        // path under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // DeviceUtils.isDeviceRooted() looks for su binaries, which a build machine may have (/usr/bin/su):
        // the root warning is taken as read, so the path does not depend on the machine.
        SPUtils.getInstance().clear() // utilcode keeps its SharedPreferences across tests
        SPUtils.getInstance().put("isFirstRoot", false)
    }

    /**
     * Checks that the pager's adapter holds exactly the TABS fragments, in order, and then checks
     * that the tab bar drives the pager.
     */
    private fun assertFiveTabs(main: Activity) {
        val pager = main.findViewById<ViewPager>(R.id.vpMain)
        val adapter = pager.adapter as FragmentPagerAdapter
        assertEquals(StartPath.TABS, (0 until adapter.count).map { adapter.getItem(it).javaClass.simpleName })
        main.findViewById<View>(R.id.tvMessage).performClick()
        // 3 is InformationHomeFragment's index in TABS (0 Home, 1 Plan, 2 QrMain, 3
        // InformationHome), so clicking tvMessage must turn the pager to it. Selection also moves
        // from tvHome to tvMessage.
        assertEquals(3, pager.currentItem)
        assertTrue(main.findViewById<View>(R.id.tvMessage).isSelected)
        assertFalse(main.findViewById<View>(R.id.tvHome).isSelected)
    }

    @Test
    fun aFirstRunGoesThroughPrivacyAndGuideToMain() {
        // The preferences were cleared in start(), so Splash takes the first-run route and its
        // next screen must be PrivacyActivity.
        val privacy = StartPath.follow(StartPath.start(SplashActivity::class.java), PrivacyActivity::class.java)
        val agreement = privacy.findViewById<CheckBox>(R.id.tvAgreement)
        (agreement.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(agreement) }
        // The agreement text's first clickable span opens AgreementActivity with agreement_type
        // "02"; the "01" type is covered by the next test.
        val link = shadowOf(privacy).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, link.component?.className)
        assertEquals("02", link.getStringExtra("agreement_type"))

        // Pressing the button while the box is unchecked only shows a toast. The null from
        // nextStartedActivity proves nothing was started.
        privacy.findViewById<View>(R.id.button_privacyButton).performClick()
        assertEquals("请授权用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(privacy).nextStartedActivity)
        agreement.isChecked = true
        privacy.findViewById<View>(R.id.button_privacyButton).performClick()
        // Once the box is checked, the same click starts Guide, and Privacy finishes itself.
        val guide = StartPath.follow(privacy, GuideActivity::class.java)
        assertTrue(privacy.isFinishing)

        guide.findViewById<View>(R.id.tvJump).performClick()
        val main = StartPath.follow(guide, MainActivity::class.java)
        // getBoolean's default is true, so these two assertions fail unless skipping the guide
        // actually wrote false under both keys.
        assertFalse(SPUtils.getInstance().getBoolean("isGuide", true))
        assertFalse(SPUtils.getInstance().getBoolean("isLocation", true))
        assertFiveTabs(main)
    }

    @Test
    fun anAgreementLinkShowsTheServersAgreement() {
        val intent = Intent().putExtra("agreement_type", "01")
        val agreement = StartPath.start(AgreementActivity::class.java, intent)
        val title = agreement.findViewById<TextView>(R.id.tvTitle)
        // The title stays empty until the backend's answer arrives, so the text is checked only
        // after it fills in.
        waitFor { title.text.isNotEmpty() }
        assertEquals("隐私政策", title.text.toString())
    }

    @Test
    fun aDeepLinkOpensMainWhenItIsNotRunning() {
        val scheme = StartPath.start(SchemeActivity::class.java)
        // Advancing the main looper by 200 ms runs the work SchemeActivity posted, which starts
        // Main and finishes the scheme screen.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        val main = shadowOf(scheme).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // FLAG_ACTIVITY_NEW_TASK is one bit of the flags, so it is tested with a mask rather than
        // by equality.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(scheme.isFinishing)
    }

    @Test
    fun aLaterRunGoesStraightToMain() {
        // With both flags false, Splash skips the privacy, guide and update-authority steps and
        // starts Main directly.
        SPUtils.getInstance().put("isGuide", false)
        SPUtils.getInstance().put("isUpdateAuthority1019", false)
        assertFiveTabs(StartPath.follow(StartPath.start(SplashActivity::class.java), MainActivity::class.java))
    }

    @Test
    fun aNewIntentSwitchesMainToTheTabItNamesAndBackTwiceExits() {
        // The controller is kept so that a new intent can be delivered to the already-resumed
        // activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // index 2 is QrMainFragment's tab. childIndex reaches that fragment's arguments under the
        // key "index", as the next two assertions check.
        controller.newIntent(Intent().putExtra("index", 2).putExtra("childIndex", 1))
        val pager = main.findViewById<ViewPager>(R.id.vpMain)
        assertEquals(2, pager.currentItem)
        assertEquals(1, (pager.adapter as FragmentPagerAdapter).getItem(2).arguments?.getInt("index"))

        // The first back press only shows the exit hint toast; a second press finishes Main.
        main.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun mainOffersTheServersNewerVersionUntilItIsDismissed() {
        // Main asks the backend for the newest version and shows the update dialog for 1.1.0.
        StartPath.start(MainActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1.1.0", dialog.findViewById<TextView>(R.id.tv_updataVersion).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_updataMsg).text.contains("实时公交"))
        val close = dialog.findViewById<ImageView>(R.id.iv_updataCanler)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertFalse(dialog.isShowing)
        // Closing the dialog stores the offered version under isShowUpdate.
        assertEquals("1.1.0", SPUtils.getInstance().getString("isShowUpdate"))

        StartPath.start(MainActivity::class.java)
        // Main is started again with 1.5 s of wall-clock time to answer. The latest dialog is
        // still the first one, so a version that was already dismissed is not offered again.
        val end = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > end }
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun theUpdateIsDownloadedAndHandedToTheInstaller() {
        val main = StartPath.start(MainActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.button_updataButton).performClick()
        // The download finishes off the main thread, so the test first peeks until the installer
        // intent shows up and only then takes it.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val install = shadowOf(main).nextStartedActivity
        // The installer intent carries the APK MIME type and a content URI rather than a file
        // path.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data?.scheme)
        assertFalse(dialog.isShowing)
        // the package the server serves, not an answer envelope
        assertTrue("http://127.0.0.1:18080/download/baiyin-1.1.0.apk".file().readText().startsWith("placeholder package"))
    }

    @Test
    fun aPackageTheServerDoesNotHaveEndsTheDownloadAsFailed() {
        // Points the first appVersions entry at a package the server does not have, so the
        // download is answered with HTTP 404.
        backend.server.list("appVersions")[0].asJsonObject.addProperty("downUrl", "http://127.0.0.1:18080/download/gone.apk")
        val main = StartPath.start(MainActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.button_updataButton).performClick()
        waitFor { !dialog.isShowing }
        // The failure toast carries the HTTP status. The null from nextStartedActivity shows that
        // no installer was started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("apk下载失败 HTTP 404"))
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
