/*
 * Test helpers that reach a RecyclerView by id and lay it out so its row views exist.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun Activity.list(id: Int): RecyclerView = findViewById(id)

/** The row views of [list] once it has laid them out. */
fun RecyclerView.row(position: Int): View {
    // Robolectric gives the list no size of its own. Measuring it at 1080 by up to 4000 px creates
    // holders only for the rows that fit, so for a row beyond them
    // findViewHolderForAdapterPosition is null and !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
