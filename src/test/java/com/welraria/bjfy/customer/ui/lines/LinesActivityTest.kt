/*
 * Drives the line list against the test backend. The full list loads first, typing into the search
 * box narrows it, and tapping a result opens the line screen with the route and direction passed
 * as extras.
 */
package com.welraria.bjfy.customer.ui.lines

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.line.LineActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinesActivityTest {
    @get:Rule
    val backend = ServerRule()

    @Test
    fun findsALineByNameAndOpensIt() {
        val activity = Robolectric.buildActivity(LinesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerLine)
        // Six lines arrive from the backend. The search for 3 leaves two, and the one at position
        // 1 is named 3路.
        waitFor { list.adapter!!.itemCount == 6 }
        activity.findViewById<EditText>(R.id.edtSearch).setText("3")
        waitFor { list.adapter!!.itemCount == 2 }
        // Forces a measure and layout pass so that findViewHolderForAdapterPosition has bound rows
        // to return.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("3路", row.findViewById<TextView>(R.id.tvLineName).text.toString())
        assertEquals("东山公园", row.findViewById<TextView>(R.id.tvStart).text.toString())
        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LineActivity::class.java.name, next.component?.className)
        // Both extras are carried as strings, not numbers.
        assertEquals("3", next.getStringExtra("line_routeNo"))
        assertEquals("1", next.getStringExtra("line_direction"))
    }
}
