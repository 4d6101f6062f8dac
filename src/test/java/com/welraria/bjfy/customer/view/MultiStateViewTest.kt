/*
 * Checks that MultiStateView shows exactly one of its content, empty and error views at a time.
 * Switching by the property or by the setter must move that visibility.
 */
package com.welraria.bjfy.customer.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiStateViewTest {
    @Test
    fun showsOnlyTheViewOfTheCurrentState() {
        val view = MultiStateView(RuntimeEnvironment.getApplication())
        val content = TextView(view.context)
        // The one child added becomes the content view; the empty and error views exist without
        // being added.
        view.addView(content)
        val shown = { listOf(MultiStateView.ViewState.CONTENT, MultiStateView.ViewState.EMPTY, MultiStateView.ViewState.ERROR)
            .map { view.getViewForState(it).visibility } }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), shown())
        view.viewState = MultiStateView.ViewState.ERROR
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), shown())
        assertNotNull(view.getViewForState(MultiStateView.ViewState.ERROR).findViewById<Button>(R.id.retry))
        view.setViewState(MultiStateView.ViewState.EMPTY)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), shown())
        // Switching states must not replace the content view the test added.
        assertEquals(content, view.getViewForState(MultiStateView.ViewState.CONTENT))
    }
}
