/*
 * Runs NfcChargeActivity under Robolectric with IsoDep shadowed by SimulatedCard.Shadow, so the
 * script cityCard installs answers each APDU the screen sends, and every APDU is recorded in
 * SimulatedCard.received. start() reports NFC hardware, and open() sets whether the adapter is on
 * before the screen is built. A card read comes in through a TECH_DISCOVERED intent. The write
 * step is called by reflection after the fields the read would fill are set. Results are read from
 * the received APDUs, dialogs, toasts and the server's nfcOrders records.
 */
package com.welraria.bjfy.customer.ui.nfc.charge

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sinpo.xnfc.card.CardManager
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.nfc.WriteCardBean
import com.welraria.bjfy.customer.ui.nfc.result.refund.RefundResultActivity
import com.welraria.bjfy.customer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** NFC top-up from NfcChargeActivity with a simulated card in the field. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimulatedCard.Shadow::class])
class NfcChargeActivityTest {
    @get:Rule
    val backend = ServerRule("13900000051", signedIn = true)

    /**
     * The same twenty digits go into the card's file answer, so the number read back must equal
     * them.
     */
    private val cardNo = "62000001000012345678"

    @Before
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // With NFC hardware reported, getDefaultAdapter returns an adapter, which open() needs for
        // setEnabled.
        ShadowNfcAdapter.setNfcHardwareExists(true)
    }

    /**
     * Collects every TextView text under the dialog's decor view, depth first.
     */
    private fun texts(dialog: Dialog): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return out
    }

    private fun open(enabled: Boolean = true): ActivityController<NfcChargeActivity> {
        // The enabled state is set before setup(), so the screen already sees it when it is
        // created and resumed.
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(enabled)
        return Robolectric.buildActivity(NfcChargeActivity::class.java).setup()
    }

    @Test
    fun nfcOffAsksToTurnItOn() {
        val activity = open(enabled = false).get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog).any { it.contains("您当前尚未开启NFC功能") })
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity))
        // enabledActivity is set by enableForegroundDispatch, so the screen has registered for
        // tags even while NFC is off.
        assertEquals(activity, adapter.enabledActivity)
    }

    @Test
    fun aDeviceWithoutNfcOpensAndPausesTheScreen() {
        ShadowNfcAdapter.setNfcHardwareExists(false)
        // Without NFC hardware, setup and pause must neither throw nor finish the screen.
        val activity = Robolectric.buildActivity(NfcChargeActivity::class.java).setup().pause().get()
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aCardTappedIsReadAndRefusedByTheEmptyCardNames() {
        val controller = open()
        val activity = controller.get()
        SimulatedCard.cityCard(1250, cardNo, "01")
        // newIntent hands the tag to the running screen and the read runs during that call, so the
        // assertions need no wait.
        controller.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, SimulatedCard.tag()))
        assertEquals(cardNo, CardManager.getLastCard().cardNo)
        // A balance answer of 1250 fen reads back as "12.50".
        assertEquals("12.50", CardManager.getLastCard().balance)
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("非白银公交卡"))
        // No activity is started, so the flow stops at the dialog.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** Runs the card write the way the flow reaches it after the card is read (writeCardData is private). */
    private fun write(activity: NfcChargeActivity, orderId: String, chargeFen: Int) {
        // Loading fills CardManager's last card, whose selectByNameResult holds the two
        // "|"-separated parts the WriteCardBean uses.
        CardManager.load(SimulatedCard.tag())
        ReflectionHelpers.setField(activity, "tag", SimulatedCard.tag())
        ReflectionHelpers.setField(activity, "cardInfo", CardManager.getLastCard())
        ReflectionHelpers.setField(activity, "chargeAmount", chargeFen)
        ReflectionHelpers.setField(activity, "handleFlag", 0)
        val select = CardManager.getLastCard().selectByNameResult.split("|")
        // The parameter types must match writeCardData's declaration exactly, or getDeclaredMethod
        // throws NoSuchMethodException.
        activity.javaClass.getDeclaredMethod("writeCardData", String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, List::class.java, List::class.java, Int::class.javaPrimitiveType).apply { isAccessible = true }
            .invoke(activity, orderId, cardNo, 2, 0, listOf(WriteCardBean(0, select.first(), select.last())), emptyList<WriteCardBean>(), 1)
    }

    @Test
    fun theServerDrivenWriteLoadsTheCardAndShowsTheResult() {
        val activity = open().get()
        SimulatedCard.cityCard(1250, cardNo, "01")
        write(activity, "NF20261210001", 5000)
        var next: Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is kept in next the moment it
        // appears.
        waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(RefundResultActivity::class.java.name, next!!.component?.className)
        // INITIALIZE FOR LOAD for 50.00 yuan, then CREDIT FOR LOAD, both run on the card
        assertTrue(SimulatedCard.received.any { it.startsWith("805000020B01" + "00001388") })
        // Only the command prefix is checked, not the rest of the command.
        assertTrue(SimulatedCard.received.any { it.startsWith("805200000B") })
        val order = backend.server.list("nfcOrders").map { it.asJsonObject }.first { it.get("orderId").asString == "NF20261210001" }
        assertEquals("written", order.get("status").asString)
    }

    @Test
    fun aCardThatRefusesTheCreditFailsAndTheOrderStaysPaid() {
        val activity = open().get()
        // This card gives 8052 commands a different answer from the others, so the flow fails at
        // that step after the earlier commands have succeeded.
        SimulatedCard.cityCard(1250, cardNo, "01") { apdu -> if (apdu.startsWith("8052")) "9302" else "0000000000000000000000000000000000009000" }
        write(activity, "NF20261210001", 5000)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(shadowOf(activity).nextStartedActivity)
        val order = backend.server.list("nfcOrders").map { it.asJsonObject }.first { it.get("orderId").asString == "NF20261210001" }
        // The order stays "paid" and never reaches "written".
        assertEquals("paid", order.get("status").asString)
    }

    @Test
    fun aTopUpOverAThousandYuanOnTheCardIsRefusedBeforeTheServer() {
        val activity = open().get()
        // 99000 fen on the card plus 5000 to load makes 104000, over the 1000 yuan (100000 fen)
        // the toast names.
        SimulatedCard.cityCard(99_000, cardNo, "01")
        write(activity, "NF20261210001", 5000)
        assertEquals("卡内金额充值后不可超过1000元", ShadowToast.getTextOfLatestToast())
        // No 8050 command reached the card, so the limit is checked before any load command is
        // sent.
        assertTrue(SimulatedCard.received.none { it.startsWith("8050") })
    }
}
