/*
 * Opens each remaining Mine screen on its own against a signed-in backend. Each test checks what
 * the screen shows, what it sends to the backend and which screen or result it produces. Lists are
 * read through rows, which lays the RecyclerView out by hand and returns its attached children. A
 * row index therefore equals an adapter position as long as the list fits within that height.
 */
package com.welraria.bjfy.customer.ui.mine

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.ui.about.AboutActivity
import com.welraria.bjfy.customer.ui.address.AddressActivity
import com.welraria.bjfy.customer.ui.coupon.bag.CouponBagActivity
import com.welraria.bjfy.customer.ui.coupon.select.SelectCouponActivity
import com.welraria.bjfy.customer.ui.mine.agreement.MineAgreementActivity
import com.welraria.bjfy.customer.ui.mine.feedback.FeedBackActivity
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @get:Rule
    val backend = ServerRule(signedIn = true)

    private fun RecyclerView.rows(): List<View> {
        // Without this pass the list has no laid-out children to return.
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aboutShowsTheAppVersion() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("版本号：V1.0.0", activity.findViewById<TextView>(R.id.tvVersion).text.toString())
    }

    @Test
    fun addressesShowTheSavedHomeSaveANewWorkAddressAndRenameHomeKeepingItsPlace() {
        val activity = Robolectric.buildActivity(AddressActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvAddress)
        // The account has a home address and no work address yet, and the missing one shows as a
        // placeholder row.
        waitFor { list.adapter?.itemCount == 2 }
        val rows = list.rows()
        assertEquals("白银区人民路小区", rows[0].text(R.id.tvAddressName))
        assertEquals("去设置", rows[1].text(R.id.tvAddressName))
        rows[1].performClick()
        // The tap opens a dialog whose custom view is the EditText for the new name.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText("白银市政府")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { list.rows().getOrNull(1)?.text(R.id.tvAddressName) == "白银市政府" }
        // The new entry has addressType 2, the row that was empty before, and is stored against
        // the signed-in phone.
        val saved = backend.server.list("addresses").map { it.asJsonObject }
            .first { it.get("phone").asString == ServerRule.PHONE && it.get("addressType").asInt == 2 }
        assertEquals("白银市政府", saved.get("addressName").asString)
        // the screen sends only the name: the home address keeps its coordinates (trip planning starts from them)
        list.rows()[0].performClick()
        val rename = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(rename).view as EditText).setText("人民路新居")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { list.rows().getOrNull(0)?.text(R.id.tvAddressName) == "人民路新居" }
        val home = backend.server.list("addresses").map { it.asJsonObject }.first { it.get("addressId").asString == "A1001" }
        // Calling toString and then trimming quotes lets the check pass whether a coordinate is
        // stored as a JSON string or a number.
        assertEquals(listOf("104.1389", "36.5447"), listOf("addressLongitude", "addressLatitude").map { home.get(it).toString().trim('"') })
    }

    @Test
    fun couponBagListsTheCouponsAndExchangesACode() {
        val activity = Robolectric.buildActivity(CouponBagActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCoupon)
        // Two coupons load at first, and a valid exchange code adds a third.
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals("¥2.00", list.rows()[0].text(R.id.tvCouponAmount))
        assertEquals("满¥10.00可用", list.rows()[1].text(R.id.tvCouponMin))
        activity.findViewById<EditText>(R.id.etCode).setText("BY2026")
        activity.findViewById<View>(R.id.tvExchange).performClick()
        waitFor { list.adapter?.itemCount == 3 }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        // The same code is refused the second time, so a code can be redeemed only once.
        activity.findViewById<EditText>(R.id.etCode).setText("BY2026")
        activity.findViewById<View>(R.id.tvExchange).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "兑换码无效" }
    }

    @Test
    fun selectCouponReturnsThePickedCoupon() {
        val activity = Robolectric.buildActivity(SelectCouponActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCoupon)
        waitFor { list.adapter?.itemCount == 2 }
        // Tapping a row completes the pick, and the result carries the chosen coupon as a
        // parcelable under the coupon key.
        list.rows()[1].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val coupon = shadowOf(activity).resultIntent.getParcelableExtra<CouponBean>("coupon")
        assertEquals("C1002", coupon?.couponsId)
        // The amount comes back as the integer 500, not as formatted text.
        assertEquals(500, coupon?.amount)
    }

    @Test
    fun feedbackIsSentWithTheChosenType() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val group = activity.findViewById<RadioGroup>(R.id.rgType)
        // The three radio buttons are built from data the screen loads, so the test waits for them
        // to appear.
        waitFor { group.childCount == 3 }
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        // Submitting with no type chosen is stopped on the screen with a toast.
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast())
        (group.getChildAt(1) as RadioButton).isChecked = true
        activity.findViewById<EditText>(R.id.etContent).setText("扫码后没有出票")
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { activity.isFinishing }
        val sent = backend.record("feedbacks")
        // The second button maps to business type 02, and the screen finishes once the backend
        // accepts the feedback.
        assertEquals("02", sent.get("businessType").asString)
        assertEquals("扫码后没有出票", sent.get("content").asString)
    }

    @Test
    fun theAgreementListOpensTheChosenAgreement() {
        val activity = Robolectric.buildActivity(MineAgreementActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvAgreement)
        // Four agreements load, and the fourth opens AgreementActivity with type 07.
        waitFor { list.adapter?.itemCount == 4 }
        assertEquals("定制公交乘客须知", list.rows()[3].text(R.id.tvAgreementTitle))
        list.rows()[3].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("AgreementActivity", opened.component?.className?.substringAfterLast('.'))
        assertEquals("07", opened.getStringExtra("agreement_type"))
    }
}
