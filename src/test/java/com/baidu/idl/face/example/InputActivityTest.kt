/*
 * Robolectric tests of the face verification input flow: name and number checks with toasts, the
 * verification request answered from LogicServiceManager's queue, the routing to success or
 * failure screens, the card type picker across a recreate, and settings kept in shared
 * preferences.
 */
package com.baidu.idl.face.example

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.baidu.idl.face.api.manager.LogicServiceManager
import com.baidu.idl.face.example.fragment.CardTypeFragmentDialog
import com.baidu.idl.face.example.fragment.InputEditFragment
import com.baidu.idl.face.example.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The face verification's input screens, their checks, the verification call and its result screens. */
@RunWith(RobolectricTestRunner::class)
class InputActivityTest {
    /**
     * Builds the resultJson map a verification call returns, with only score and risk_level
     * varied.
     */
    private fun answer(score: Int, riskLevel: Int) = hashMapOf<String, Any>("resultJson" to
        """{"error_code":0,"error_msg":"SUCCESS","log_id":1,"result":{"score":$score,"verify_status":0,"risk_level":$riskLevel}}""")

    private fun typeAndNext(activity: InputActivity, name: String, id: String) {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_container) as InputEditFragment
        fragment.requireView().findViewById<EditText>(R.id.et_name).setText(name)
        fragment.requireView().findViewById<EditText>(R.id.et_id).setText(id)
        fragment.requireView().findViewById<Button>(R.id.btn_next).performClick()
    }

    @Test
    fun aCheckedNameAndNumberGoToTheVerificationAndItsResult() {
        val activity = Robolectric.buildActivity(InputActivity::class.java).setup().get()
        // Runs posted main-thread work, such as the fragment commit, so the fragment exists before
        // it is looked up.
        ShadowLooper.idleMainLooper()
        // A Latin-letter name is refused even with the number that passes later; a valid name with
        // only the last digit changed is refused too; neither starts an activity.
        typeAndNext(activity, "Wang", "620402195203150010")
        assertEquals("请填写正确的姓名", ShadowToast.getTextOfLatestToast())
        typeAndNext(activity, "王建国", "620402195203150011")
        assertEquals("请填写正确的身份证", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // With a score of 92 queued, VerifySuccessActivity opens and the request carries the typed
        // name, number and verify_type 0.
        LogicServiceManager.setNextResultForTest(0, answer(92, 0))
        typeAndNext(activity, "王建国", "620402195203150010")
        assertEquals(VerifySuccessActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("王建国", LogicServiceManager.getLastParams()["name"])
        assertEquals("620402195203150010", LogicServiceManager.getLastParams()["id_card_number"])
        assertEquals(0, LogicServiceManager.getLastParams()["verify_type"])

        LogicServiceManager.setNextResultForTest(0, answer(61, 0))
        typeAndNext(activity, "王建国", "620402195203150010")
        // nextStartedActivity takes intents off Robolectric's queue, so this is the second run's
        // intent, not the success one again.
        val failure = shadowOf(activity).nextStartedActivity
        assertEquals(VerifyFailureActivity::class.java.name, failure.component?.className)
        // A score of 61 leads to VerifyFailureActivity with err_code -1.
        assertEquals(-1, failure.getIntExtra("err_code", 0))
    }

    @Test
    fun withoutACameraTheVerificationReportsItsError() {
        val activity = Robolectric.buildActivity(InputActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        typeAndNext(activity, "王建国", "620402195203150010")
        // With no queued answer the error shows as a toast of code, colon and message, and no
        // screen opens.
        assertEquals("-1:无法启动人脸采集", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aCardTypeIsPickedAfterTheScreenTurnedWithThePickerOpen() {
        val controller = Robolectric.buildActivity(InputActivity::class.java).setup()
        // Looked up again on each call because recreate replaces the activity and its fragment
        // manager.
        fun picker() = controller.get().supportFragmentManager.findFragmentByTag("select") as CardTypeFragmentDialog?
        controller.get().findViewById<View>(R.id.rl_select_type).performClick()
        ShadowLooper.idleMainLooper()
        controller.recreate()
        ShadowLooper.idleMainLooper()
        // Safe calls: a picker restored by recreate is tapped and must close; either way, none may
        // remain.
        picker()?.dialog?.findViewById<View>(R.id.tv_type_1)?.performClick()
        assertNull(picker())
        controller.get().findViewById<View>(R.id.rl_select_type).performClick()
        ShadowLooper.idleMainLooper()
        // requireDialog throws if the reopened picker has no dialog; the following idle lets the
        // choice reach the title.
        picker()!!.requireDialog().findViewById<View>(R.id.tv_type_1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(controller.get().getString(R.string.card_type_hongkong_idcard),
            controller.get().findViewById<TextView>(R.id.tv_card_type_title).text.toString())
    }

    @Test
    fun settingSwitchesPersist() {
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val ocr = first.findViewById<Switch>(R.id.switch_ocr)
        val mainland = first.findViewById<Switch>(R.id.switch_mainland)
        // Defaults: OCR off, mainland on.
        assertFalse(ocr.isChecked)
        assertTrue(mainland.isChecked)
        ocr.isChecked = true
        mainland.isChecked = false
        // The first screen is never paused, so the second sees the new values only if they are
        // written when the switches change.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(again.findViewById<Switch>(R.id.switch_ocr).isChecked)
        assertFalse(again.findViewById<Switch>(R.id.switch_mainland).isChecked)
        assertEquals(true, SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), SettingActivity.OCR_ENABLE, false))
    }
}
