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

    private fun views(dialog: Dialog): List<View> {
        val all = ArrayList<View>()
        fun walk(v: View) { all += v; if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(dialog.window!!.decorView)
        return all
    }

    private fun click(dialog: Dialog, text: String) =
        views(dialog).first { it is TextView && it.text.toString().startsWith(text) }.performClick()

    @Test
    fun twoButtonDialogRunsTheRightCallbackForEachButton() {
        val got = ArrayList<String>()
        val dialog = DialogFactory.createDialog(activity, "发现您的手机被ROOT", "内容", "退出", "了解并使用",
            "#D91A1A1A", null, { got += "right" }, { got += "left" })
        dialog.show()
        click(dialog, "了解并使用")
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
        assertTrue(views(dialog).any { it is TextView && it.text == "￥12.34" })
        val input = views(dialog).filterIsInstance<EditText>().single()
        input.setText("12345")
        assertEquals(emptyList<String>(), got)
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
        click(dialog, "在线账户")
        assertEquals(emptyList<String?>(), got)
        click(dialog, "支付宝")
        assertEquals(listOf("支付宝"), got)
        assertEquals(listOf(false, true), bean.channelsInfo.map { it.isSelected })
        assertFalse(dialog.isShowing)
        assertTrue(views(dialog).none { it is Button && it.text.isEmpty() })
    }
}
