/*
 * Checks that the QR tab opens on the bus ride-code child with its tab selected. It then checks
 * that, after the index argument becomes 1 across a pause and resume, the container holds the
 * custom-bus codes and the custom title is selected. The user is signed in through ServerRule
 * first, because the custom list is expected to receive two codes from that backend.
 */
package com.welraria.bjfy.customer.ui.qr

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.qr.bus.QrFragment
import com.welraria.bjfy.customer.ui.qr.custom.CustomQrFragment
import com.welraria.bjfy.customer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The QR tab shows the ride code first and switches to the custom-bus ride codes by "index". */
@RunWith(RobolectricTestRunner::class)
class QrMainFragmentTest {
    @get:Rule
    val backend = ServerRule()

    @Test
    fun showsTheRideCodeFirstAndTheCustomRideCodesForIndexOne() {
        backend.signIn("13900000012")
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val main = QrMainFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, main).commitNow()
        assertTrue(main.childFragmentManager.findFragmentById(R.id.container) is QrFragment)
        assertTrue(main.requireView().findViewById<TextView>(R.id.tvToQr).isSelected)

        // MainFragment.switchPage(2, childIndex = 1) while MainActivity takes the new intent
        controller.pause()
        main.arguments = Bundle().apply { putInt("index", 1) }
        controller.resume()
        val custom = main.childFragmentManager.findFragmentById(R.id.container)
        assertTrue(custom is CustomQrFragment)
        assertTrue(main.requireView().findViewById<TextView>(R.id.tvCustomTitle).isSelected)
        val list = custom!!.requireView().findViewById<RecyclerView>(R.id.id_recycler)
        // Two custom ride codes are expected for this user, and the empty view must then be gone.
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(View.GONE, custom.requireView().findViewById<View>(R.id.empty).visibility)
    }
}
