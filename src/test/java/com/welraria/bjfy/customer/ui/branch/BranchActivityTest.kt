/*
 * Tests BranchActivity, which lists service branches from the ServerRule backend nearest first and
 * pages them through its refresh layout. Clicking a branch opens BranchMapActivity. Its go-to-plan
 * button starts PlanActivity, carrying the branch's name and a map of start and end addresses, and
 * the test checks those extras. The second test adds copies to the backend's branch list to check
 * that loading stops after the last page.
 */
package com.welraria.bjfy.customer.ui.branch

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.ui.plan.PlanActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BranchActivityTest {
    @get:Rule
    val backend = ServerRule()

    @Test
    fun listsTheBranchesNearestFirstAndGoesThereThroughTheMap() {
        val activity = Robolectric.buildActivity(BranchActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.branchRec)
        // The backend holds four branches, so a count of 4 means the whole first page has arrived.
        waitFor { list.adapter!!.itemCount == 4 }
        // A forced layout, so that the first row's view holder exists and can be read and clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Sorted nearest first, the service centre comes at position 0.
        assertEquals("白银公交集团客服中心", first.findViewById<TextView>(R.id.item_branch_introduce).text.toString())
        first.performClick()
        val mapIntent = shadowOf(activity).nextStartedActivity
        assertEquals(BranchMapActivity::class.java.name, mapIntent.component?.className)

        val map = Robolectric.buildActivity(BranchMapActivity::class.java, mapIntent).setup().get()
        assertEquals("人民路118号", map.findViewById<TextView>(R.id.branchMapAddress).text.toString())
        waitFor { true }
        map.findViewById<View>(R.id.goToPlan).performClick()
        val plan = shadowOf(map).nextStartedActivity
        assertEquals(PlanActivity::class.java.name, plan.component?.className)
        assertEquals("白银公交集团客服中心", plan.getStringExtra("plan_end"))
        @Suppress("UNCHECKED_CAST")
        val places = plan.getSerializableExtra("plan_address") as Map<String, Address>
        // The plan starts at the user's own position, under that fixed address name.
        assertEquals("我的位置", places["plan_start"]?.addressName)
        // the branch in map coordinates, where it was placed (GCJ-02)
        assertEquals(36.5447, places["plan_end"]!!.addressLatitude!!.toDouble(), 1e-4)
        assertTrue(places["plan_end"]!!.addressLongitude!!.toDouble() > 104.17)
    }

    @Test
    fun pagesTwentyAtATime() {
        // Appends twenty deep copies of the original four, cycling with i % 4, which makes 24
        // branches. The first page brings 20. Loading more brings the remaining 4, and because
        // that page is short, no more data is flagged.
        repeat(20) { i ->
            backend.server.list("branches").add(backend.server.list("branches")[i % 4].deepCopy())
        }
        val activity = Robolectric.buildActivity(BranchActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.branchRec)
        waitFor { list.adapter!!.itemCount == 20 }
        val refresh = activity.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoLoadMore()
        waitFor { list.adapter!!.itemCount == 24 }
        waitFor { refresh.isNoMoreData }
    }
}
