package com.welraria.bjfy.customer.ui.plan

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class PlanTest {
    private fun RecyclerView.row(position: Int) = also { it.measure(0, 0); it.layout(0, 0, 1000, 3000) }
        .findViewHolderForAdapterPosition(position)!!.itemView

    private fun showPlanTab(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PlanFragment()).commitNow()
        waitFor { activity.findViewById<TextView>(R.id.planStart).text.toString() == "我的位置" }
        return activity
    }

    @Test
    fun planTabPlansFromMyPositionToASearchedPlaceAndKeepsTheTrip() {
        val activity = showPlanTab()
        activity.findViewById<EditText>(R.id.edtSearch).setText("银光体育馆")
        val places = activity.findViewById<RecyclerView>(R.id.rv_search_address_results)
        waitFor { places.adapter!!.itemCount == 1 }
        places.row(0).performClick()
        val plan = shadowOf(activity).nextStartedActivity
        assertEquals(PlanActivity::class.java.name, plan.component?.className)
        assertEquals("我的位置", plan.getStringExtra("plan_start"))
        assertEquals("银光体育馆", plan.getStringExtra("plan_end"))
        // the trip and the place are kept and shown again on a new Plan tab
        val again = showPlanTab()
        val trips = again.findViewById<RecyclerView>(R.id.rv_plan_history)
        assertEquals("银光体育馆", trips.row(0).findViewById<TextView>(R.id.itemPlanHistoryEnd).text.toString())
        assertEquals("银光体育馆", again.findViewById<RecyclerView>(R.id.rv_search_address_results).row(0)
            .findViewById<TextView>(R.id.tv_name).text.toString())
        trips.row(0).performClick()
        assertEquals("银光体育馆", shadowOf(again).nextStartedActivity.getStringExtra("plan_end"))
    }

    @Test
    fun planTabTakesAPlacePickedOnTheMap() {
        val activity = showPlanTab()
        activity.findViewById<TextView>(R.id.planAddress).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MapSelectActivity::class.java.name, pick.intent.component?.className)
        val place = Address("BY0012", 9, "东山公园", "104.195", "36.551", null)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("plan_address", GsonUtils.toJson(place)))
        assertEquals("东山公园", shadowOf(activity).nextStartedActivity.getStringExtra("plan_end"))
    }

    @Test
    fun planListsTheBusPlansBetweenTheTwoPlaces() {
        val places = hashMapOf(
            "plan_start" to Address(null, null, "我的位置", "104.1612", "36.5372"),   // 客运中心
            "plan_end" to Address(null, null, "北京路小学", "104.1748", "36.5476")
        )
        val intent = Intent().putExtra("plan_address", places as Serializable)
            .putExtra("plan_start", "我的位置").putExtra("plan_end", "北京路小学")
        val activity = Robolectric.buildActivity(PlanActivity::class.java, intent).setup().get()
        val plans = activity.findViewById<RecyclerView>(R.id.planRec)
        waitFor { plans.adapter!!.itemCount > 0 }
        val steps = plans.row(0).findViewById<RecyclerView>(R.id.planBusRec)
        val names = (0 until steps.adapter!!.itemCount).map { steps.row(it).findViewById<TextView>(R.id.planLine).text.toString() }
        assertTrue(names.toString(), names.all { it.isNotEmpty() } && names.none { it.contains("(") })
        assertTrue(plans.row(0).findViewById<TextView>(R.id.planLineTime).text.startsWith("约"))
    }
}
