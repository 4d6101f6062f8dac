/*
 * Runs real-name verification as reached from the QR flow. The activity first shows a notice whose
 * 确定 leads to the form. The form rejects a name containing a space, and a 14-digit number, each
 * with a toast. An accepted entry is verified by the server, which marks the user verified,
 * updates the cached user's status and name, and starts BindChannelActivity with the same
 * name_type. tapDialogButton is shared from the mine tests.
 */
package com.welraria.bjfy.customer.ui.qr.realname

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.mine.tapDialogButton
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Real-name verification checks the name and number, verifies with the server and updates the user. */
@RunWith(RobolectricTestRunner::class)
class RealNameActivityTest {
    @get:Rule
    val backend = ServerRule()

    @Test
    fun checksTheEntriesThenVerifiesAndGoesOnToThePayChannels() {
        val user = backend.signIn("13900000041")
        val intent = Intent(RuntimeEnvironment.getApplication(), RealNameActivity::class.java).putExtra("name_type", "qr_fragment")
        val activity = Robolectric.buildActivity(RealNameActivity::class.java, intent).setup().get()
        // the notice's 确定 goes on to the form; its 取消 would leave
        val notice = ShadowDialog.getLatestDialog()
        // The notice is already showing when setup returns.
        assertTrue(notice.isShowing)
        tapDialogButton("确定")
        assertFalse(notice.isShowing)
        assertFalse(activity.isFinishing)
        val name = activity.findViewById<EditText>(R.id.real_name)
        val number = activity.findViewById<EditText>(R.id.real_certificate_number)
        val commit = activity.findViewById<TextView>(R.id.real_commit)

        name.setText("张 三")
        number.setText("620402199001011234")
        commit.performClick()
        // The number here is 18 digits, so only the space inside the name is at fault.
        assertEquals("姓名输入有误", ShadowToast.getTextOfLatestToast())
        name.setText("张三")
        number.setText("62040219900101")
        commit.performClick()
        // Fourteen digits fail the ID check, and neither rejection starts another screen.
        assertEquals("身份证输入有误", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        number.setText("620402199001011234")
        commit.performClick()
        // If waitFor gives up with IllegalStateException, it is rethrown as an AssertionError
        // carrying the last toast, so the failure reports what the screen last said.
        val next = run {
            var started: Intent? = null
            try {
                // nextStartedActivity consumes the intent, so it is kept in started on the try
                // that finds it.
                waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
            } catch (e: IllegalStateException) {
                throw AssertionError("no screen started; last toast: " + ShadowToast.getTextOfLatestToast(), e)
            }
            started!!
        }
        assertEquals(BindChannelActivity::class.java.name, next.component?.className)
        assertEquals("qr_fragment", next.getStringExtra("name_type"))
        // realNameStatus 0 is the value the QR tests treat as verified, on both the server and the
        // cache.
        assertEquals(0, user.get("realNameStatus").asInt)
        assertEquals(0, UserManager.currentUser?.realNameStatus)
        assertEquals("张三", UserManager.currentUser?.userName)
    }
}
