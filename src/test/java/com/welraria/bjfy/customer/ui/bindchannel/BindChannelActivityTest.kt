/*
 * Tests BindChannelActivity against a signed-in backend user, in the two modes its name_type extra
 * selects. In "mine_fragment_pay_channel" mode it lists pay channels and bound banks and opens
 * their details. In "qr_fragment" mode it picks a signed channel for the ride code. The screen()
 * helper returns only after the three channels from the backend are listed. row() forces a layout
 * so that view holders exist before rows are read or clicked. The wallet tests differ only in
 * whether the wallet package is installed before the add-bank click.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.ui.h5.WebActivity
import com.welraria.bjfy.customer.util.UserManager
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BindChannelActivityTest {
    @get:Rule
    val backend = ServerRule("13900000001", signedIn = true)

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, and the 1080×1920 layout creates the view holders.
     * Without it, findViewHolderForAdapterPosition returns null and the !! throws, as it would for
     * any row beyond the laid-out area.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun screen(nameType: String): BindChannelActivity {
        val screen = Robolectric.buildActivity(BindChannelActivity::class.java, Intent().putExtra("name_type", nameType))
            .setup().get()
        // Three is the number of channels the backend returns, so a count of 3 means its answer
        // has reached the adapter.
        waitFor { screen.findViewById<RecyclerView>(R.id.recyclerChannel).adapter!!.itemCount == 3 }
        return screen
    }

    @Test
    fun managementListsChannelsAndBanksAndOpensTheirDetail() {
        val screen = screen("mine_fragment_pay_channel")
        val channels = screen.findViewById<RecyclerView>(R.id.recyclerChannel)
        // Row 0 is a channel already signed, while row 1 still offers to open.
        assertEquals("已签约", channels.row(0).text(R.id.tvChannelStatus))
        assertEquals("立即开通", channels.row(1).text(R.id.tvChannelOpen))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layoutSBPay).visibility)
        val bank = screen.findViewById<RecyclerView>(R.id.recycler).row(0)
        // The bound bank is shown by bank name together with its last four digits.
        assertEquals("农业银行（0001）", bank.text(R.id.tvBankName))

        channels.row(0).performClick()
        // A channel row's click carries its channel_id "01" to the started screen.
        assertEquals("01", shadowOf(screen).nextStartedActivity.getStringExtra("channel_id"))
        bank.performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(BindChanelDetailActivity::class.java.name, open.component?.className)
        assertEquals("ABC", open.getStringExtra("bank_code"))
        val detail = Robolectric.buildActivity(BindChanelDetailActivity::class.java, open).setup().get()
        // The detail screen fills its fields from the backend. Once the channel name has arrived,
        // the bank line (masked phone) is already set.
        waitFor { detail.findViewById<TextView>(R.id.tvChannelName).text.toString() == "数字人民币" }
        assertEquals("农业银行 139****0001", detail.findViewById<TextView>(R.id.tvBankName).text.toString())

        // The only bank is unbound; the next load (as on resume) drops its row.
        backend.server.list("bankSigns").remove(backend.mine("bankSigns").single())
        screen.loadChannels()
        waitFor { screen.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount == 0 }
    }

    @Test
    fun pickingASignedChannelForTheRideCodeMakesItTheDefault() {
        // Set before the screen is built, so that in ride-code mode the signed channel's button
        // offers to select it.
        UserManager.updateOpenQrcode(1)
        val screen = screen("qr_fragment")
        val alipay = screen.findViewById<RecyclerView>(R.id.recyclerChannel).row(0)
        assertEquals("选择", alipay.text(R.id.tvChannelOpen))
        alipay.findViewById<View>(R.id.tvChannelOpen).performClick()
        // After the pick is saved the screen finishes. The backend user's payChannelId then holds
        // the picked channel's id, "01".
        waitFor { screen.isFinishing }
        val user = backend.server.list("users").map { it.asJsonObject }.single { it.get("phone").asString == "13900000001" }
        assertEquals("01", user.get("payChannelId").asString)
    }

    @Test
    fun withTheWalletAppInstalledAddingABankOpensItWithTheServersSign() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Registering the wallet package in the shadow package manager makes the app treat the
        // wallet as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "cn.gov.pbc.dcep" })
        val screen = screen("mine_fragment_pay_channel")
        screen.findViewById<View>(R.id.layoutAddBank).performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The add-bank click opens the wallet through its own URI scheme, with an href built from
        // the backend's sign.
        assertTrue(open.dataString!!.startsWith("dcep://uniwallet/startApp?href=taxa"))
    }

    @Test
    fun withoutTheWalletAppTheDownloadDialogLeadsToTheDownloadPage() {
        val screen = screen("mine_fragment_pay_channel")
        screen.findViewById<View>(R.id.layoutAddBank).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // FIND_VIEWS_WITH_TEXT collects the views whose text contains the given string. single()
        // then requires that exactly one such button exists.
        val download = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "去下载", View.FIND_VIEWS_WITH_TEXT) }
        download.single().performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, open.component?.className)
        assertEquals("https://pilot.app.ecny.pbcdci.cn/download/index.html", open.getStringExtra("url"))
    }
}
