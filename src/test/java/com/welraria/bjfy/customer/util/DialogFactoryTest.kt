/*
 * Drives the dialogs DialogFactory builds on a Robolectric activity and checks them only through
 * their view trees. Each test finds a widget by its text or type, clicks it or types into it, then
 * asserts which callback ran, what it got and whether the dialog closed.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.PayChannelBean.ChannelInfo
import com.zd.calendarlibrary.calendarview.CalendarDate
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogFactoryTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Collects the whole view tree depth first, each parent before its children, starting at the
     * window's decor view; the !! throws for a dialog without a window.
     */
    private fun views(dialog: Dialog): List<View> {
        val all = ArrayList<View>()
        fun walk(v: View) { all += v; if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(dialog.window!!.decorView)
        return all
    }

    /**
     * Takes the first TextView in tree order whose text starts with the prefix; Buttons and
     * EditTexts count too, as they extend TextView. A prefix lets a two-line cell be hit by its
     * first line; no match throws NoSuchElementException.
     */
    private fun click(dialog: Dialog, text: String) =
        views(dialog).first { it is TextView && it.text.toString().startsWith(text) }.performClick()

    @Test
    fun twoButtonDialogRunsTheRightCallbackForEachButton() {
        val got = ArrayList<String>()
        // The recorded order pins the pairing: the button labelled 了解并使用 must run the first
        // lambda, the one labelled 退出 the second.
        val dialog = DialogFactory.createDialog(activity, "发现您的手机被ROOT", "内容", "退出", "了解并使用",
            "#D91A1A1A", null, { got += "right" }, { got += "left" })
        dialog.show()
        click(dialog, "了解并使用")
        // The click also closes the dialog, which is why it is shown again before the second
        // click.
        assertFalse(dialog.isShowing)
        dialog.show()
        click(dialog, "退出")
        assertEquals(listOf("right", "left"), got)
    }

    @Test
    fun passwordDialogHandsOverTheSixthDigit() {
        val got = ArrayList<String>()
        val dialog = DialogFactory.createPasswordDialog(activity, 1234, 100, { got += "cancel" }) { got += it }
        dialog.show()
        // Given 1234, the dialog must show ￥12.34, that is 1234 divided by 100 to two decimals.
        assertTrue(views(dialog).any { it is TextView && it.text == "￥12.34" })
        val input = views(dialog).filterIsInstance<EditText>().single()
        input.setText("12345")
        assertEquals(emptyList<String>(), got)
        // The callback must fire only when the sixth digit arrives, with the whole text, and the
        // dialog must then close.
        input.setText("123456")
        assertEquals(listOf("123456"), got)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun payTypeDialogMarksTheChoiceAndKeepsAShortBalanceOut() {
        fun channel(id: String, selected: Boolean) = ChannelInfo(id, 0, selected, 0, emptyList(), 0, "")
        val bean = PayChannelBean(0, listOf(channel("04", true), channel("01", false)))
        val got = ArrayList<String?>()
        val dialog = DialogFactory.createPayTypeDialog(activity, bean, 50.0, false, { _, label -> got += label }, {})
        dialog.show()
        // With 50.0 passed for the balance, a click on this entry must record nothing.
        click(dialog, "在线账户")
        assertEquals(emptyList<String?>(), got)
        click(dialog, "支付宝")
        assertEquals(listOf("支付宝"), got)
        // The selection moves to the second channel, the one labelled 支付宝, and is written into the
        // bean itself.
        assertEquals(listOf(false, true), bean.channelsInfo.map { it.isSelected })
        assertFalse(dialog.isShowing)
        assertTrue(views(dialog).none { it is Button && it.text.isEmpty() })
    }

    @Test
    fun datePickerOffersTheDaysFromTodayWithTicketsLeft() {
        val info = listOf("2026-03-04" to 5.0, "2026-03-05" to 0.0, "2026-03-06" to 2.0, "2026-04-01" to 9.0, "2026-03-03" to 9.0)
            .map { (date, left) -> mapOf("date" to date, "ticketLeft" to left) }
        // GregorianCalendar counts months from 0, so its 2 is the month CalendarDate writes as 3;
        // now falls on the day of the first entry.
        val now = GregorianCalendar(2026, 2, 4).time
        var got: List<CalendarDate>? = null
        val dialog = DialogFactory.showDatePickerDialog(activity, now, arrayListOf(CalendarDate(2026, 3, 6)), info, false) { got = it }
        // Only day cells carry 余, so this lists the days offered. The next-month entry and the one
        // before now must be missing, the day with 0 left still shown, and each Double printed
        // without its .0.
        val cells = views(dialog).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.contains("余") }
        assertEquals(listOf("3-4\n余5", "3-5\n余0", "3-6\n余2"), cells)
        // The day with 0 left is clicked but must not be taken; the result keeps the preset day
        // first, then the one clicked.
        click(dialog, "3-5")
        click(dialog, "3-4")
        click(dialog, "确定")
        assertEquals(listOf(CalendarDate(2026, 3, 6), CalendarDate(2026, 3, 4)), got)
    }
}
