/*
 * Runs the line customization flow. SubmitLineCustomizeActivity's form checks its fields in order,
 * the origin and destination come back from ChoosePointActivity as activity results, and pickers
 * fill the time, goal and travel fields. After a submit the completion screen links to my
 * submissions, which must list the new request first; the saved request is also read from the
 * backend. A separate test covers a search answer that arrives after its text was cleared.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.waitFor
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.point.ChoosePointActivity
import com.welraria.bjfy.customer.view.TitleBar
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** SubmitLineCustomizeActivity → SubmitFragment → ChoosePointActivity → SubmitCompleteFragment → my submissions. */
@RunWith(RobolectricTestRunner::class)
class SubmitCustomizeTest {
    @get:Rule
    val backend = ServerRule("13800000013")

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup && root !is NumberPicker) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Confirms the open picker with its first wheel at [index]. */
    private fun pickFirst(index: Int) {
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        all.filterIsInstance<NumberPicker>().first().value = index
        all.filterIsInstance<LinearLayout>().first { bar -> bar.childCount == 3 && (0..2).all { bar.getChildAt(it) is TextView } }
            .getChildAt(2).performClick()
    }

    /** Searches [name] in ChoosePointActivity as started by [host] and hands the first station back. */
    private fun choose(host: Activity, name: String) {
        // The point screen was started for a result. Its intent both builds ChoosePointActivity
        // and is handed back with the result, so the host can match the result to its request.
        val started = shadowOf(host).nextStartedActivityForResult
        val point = Robolectric.buildActivity(ChoosePointActivity::class.java, started.intent).setup().get()
        point.findViewById<TextView>(R.id.ed_submit_input_address).text = name
        // Advances the main looper by 300 ms, so work posted after typing with a delay of up to
        // that long gets to run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val tips = point.list(R.id.rv_submit_tips)
        waitFor { (tips.adapter?.itemCount ?: 0) > 0 }
        tips.row(0).performClick()
        // Choosing a tip finishes the point screen. Its result code and intent are then delivered
        // to the host by hand, because Robolectric does not deliver them itself.
        assertEquals(true, point.isFinishing)
        shadowOf(host).receiveResult(started.intent, shadowOf(point).resultCode, shadowOf(point).resultIntent)
    }

    @Test
    fun anAnswerForTextClearedMeanwhileShowsNoTips() {
        val point = Robolectric.buildActivity(ChoosePointActivity::class.java).setup().get()
        val field = point.findViewById<TextView>(R.id.ed_submit_input_address)
        field.text = "铜城"
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // the search is on its way; the field is cleared before its answer is handled
        field.text = ""
        // Waits until the view model has no jobs left, so the late answer has been handled before
        // the empty list is asserted.
        waitFor { point.viewModel.jobs.isEmpty() }
        assertEquals(0, point.list(R.id.rv_submit_tips).adapter?.itemCount)
    }

    @Test
    fun submitsACustomizationAndShowsItUnderMySubmissions() {
        backend.signIn()
        val host = Robolectric.buildActivity(SubmitLineCustomizeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SubmitLineCustomizeActivity::class.java).putExtra("action", "submit_input"))
            .setup().get()
        // Submitting the empty form is refused with the origin toast.
        host.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请选择出发地位置公交站点", ShadowToast.getTextOfLatestToast())

        host.findViewById<View>(R.id.tv_origin).performClick()
        choose(host, "铜城")
        host.findViewById<View>(R.id.tv_arrive).performClick()
        choose(host, "白银公园")
        assertEquals("白银公园", host.findViewById<TextView>(R.id.tv_arrive).text.toString())
        host.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请选择期望到达时间", ShadowToast.getTextOfLatestToast())

        host.findViewById<View>(R.id.tv_arrive_time).performClick()
        // Position 8 of the arrival wheel is saved as 08:00, and position 2 of the goal wheel as
        // 02, as the saved request below shows.
        pickFirst(8)
        host.findViewById<View>(R.id.tv_back_time).performClick()
        pickFirst(18)
        host.findViewById<View>(R.id.tv_goal).performClick()
        pickFirst(2)
        host.findViewById<View>(R.id.tv_travel).performClick()
        pickFirst(1)
        host.findViewById<View>(R.id.btn_submit).performClick()
        // btn_go_my_submit is absent until the submit has been answered, so the lookup is typed
        // nullable and waited on.
        waitFor { host.findViewById<View?>(R.id.btn_go_my_submit) != null }
        val saved = synchronized(backend.server) { backend.server.list("customSubmits").last().asJsonObject }
        // These station numbers are those of the first search tips for 铜城 and 白银公园.
        assertEquals("CS03", saved.get("startStationNo").asString)
        assertEquals("CS07", saved.get("endStationNo").asString)
        assertEquals("08:00", saved.get("expectAchieveTime").asString)
        assertEquals("02", saved.get("goalDesc").asString)

        host.findViewById<View>(R.id.btn_go_my_submit).performClick()
        val mine = host.list(R.id.rv_submit_mine)
        // There are two entries: the request already in the backend and the new one, which is
        // listed first.
        waitFor { mine.adapter?.itemCount == 2 }
        assertEquals("白银公园", mine.row(0).findViewById<TextView>(R.id.tv_submit_end).text.toString())
        // The title is the first non-empty TextView inside the TitleBar.
        assertEquals("我的定制", host.findViewById<TitleBar>(R.id.mTitleBar).let { bar ->
            views(bar).filterIsInstance<TextView>().first { it.text.isNotEmpty() }.text.toString() })
    }
}
