/*
 * Drives the map picker end to end. The test waits for the nearby-place list to fill, picks the
 * second row, confirms with tv_sure, and checks the result. The activity must finish with
 * RESULT_OK and a JSON Address under plan_address that carries that row's name. The row helper
 * measures and lays out the list before each lookup, because a RecyclerView has no view holders
 * until it has been laid out.
 */
package com.welraria.bjfy.customer.ui.plan

import android.app.Activity
import android.widget.TextView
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

@RunWith(RobolectricTestRunner::class)
class MapSelectActivityTest {
    /**
     * Measuring at 0,0 and laying out at 1000 by 3000 pixels creates view holders for the rows
     * that fit. A row below that height has no holder, so the null lookup hits the !! and throws.
     */
    private fun RecyclerView.row(position: Int) = also { it.measure(0, 0); it.layout(0, 0, 1000, 3000) }
        .findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun mapPickerListsNearbyPlacesAndReturnsTheChosenOne() {
        val activity = Robolectric.buildActivity(MapSelectActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_map_select_info)
        // Each try advances the main looper by 400 ms, so delayed main-thread callbacks, such as
        // the nearby search result, run between the checks of the adapter count.
        waitFor {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
            list.adapter!!.itemCount > 0
        }
        list.row(1).performClick()
        activity.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = GsonUtils.fromJson(shadowOf(activity).resultIntent.getStringExtra("plan_address"), Address::class.java)
        assertEquals(list.row(1).findViewById<TextView>(R.id.mapSelectName).text.toString(), picked.addressName)
        // The picked place is expected to carry address type 9, the same type that PlanTest gives
        // a place returned from the map picker.
        assertEquals(9, picked.addressType)
        assertTrue(activity.isFinishing)
    }
}
