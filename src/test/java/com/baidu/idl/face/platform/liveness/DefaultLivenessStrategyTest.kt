/*
 * Drives DefaultLivenessStrategy and FaceQualityChecker with drawn 100x100 frames: face paints a
 * frame, detect runs it through the SDK detector, and Run records the strategy's callbacks. run
 * feeds frames in a loop, closing the eyes on alternate frames once a blink is asked for and
 * tinting the face by the screen colour Run last saw.
 */
package com.baidu.idl.face.platform.liveness

import android.graphics.Bitmap
import android.graphics.Rect
import com.baidu.idl.face.platform.FaceConfig
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.ILivenessStrategyCallback
import com.baidu.idl.face.platform.ILivenessViewCallback
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.detect.FaceResultConverter
import com.baidu.idl.face.platform.model.FaceExtInfo
import com.baidu.idl.face.platform.model.ImageInfo
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * DefaultLivenessStrategy and FaceQualityChecker fed drawn frames (100x100): a skin-coloured face
 * with dark eyes on grey, lit by the colour the strategy shows on the screen.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultLivenessStrategyTest {
    private val grey = 0xFF808080.toInt()
    private val dark = 0xFF101010.toInt()
    private var strategy: DefaultLivenessStrategy? = null

    /** [light]: 0 blue, 1 green, 2 red, else none. */
    private fun face(eyesOpen: Boolean = true, mouthOpen: Boolean = false, light: Int = -1, left: Int = 20, right: Int = 80,
                     cover: Rect? = null, skin: IntArray = intArrayOf(200, 150, 120)): Bitmap {
        // Tints one channel of the skin: light 2 on the default skin gives (250, 150, 120).
        // Channels are shifted in without clamping, so skin plus tint must stay at most 255.
        val (r, g, b) = when (light) {
            0 -> Triple(skin[0], skin[1], skin[2] + 60)
            1 -> Triple(skin[0], skin[1] + 40, skin[2])
            2 -> Triple(skin[0] + 50, skin[1], skin[2])
            else -> Triple(skin[0], skin[1], skin[2])
        }
        val tone = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
        val px = IntArray(100 * 100) { grey }
        fun fill(x0: Int, y0: Int, x1: Int, y1: Int, c: Int) {
            for (y in y0 until y1) for (x in x0 until x1) px[y * 100 + x] = c
        }
        // With the defaults w is 60: the face spans x 20..80, y 15..85, the 4x4 eyes sit at x
        // 32..36 and 64..68, y 39..43, and the mouth at x 44..56, y 66..72.
        fill(left, 15, right, 85, tone)
        val w = right - left
        if (eyesOpen) {
            fill(left + w * 2 / 10, 39, left + w * 2 / 10 + 4, 43, dark)
            fill(right - w * 2 / 10 - 4, 39, right - w * 2 / 10, 43, dark)
        }
        if (mouthOpen) fill(left + w * 4 / 10, 66, right - w * 4 / 10, 72, dark)
        cover?.let { fill(it.left, it.top, it.right, it.bottom, 0xFFE0E0E0.toInt()) }
        return Bitmap.createBitmap(px, 100, 100, Bitmap.Config.ARGB_8888)
    }

    /**
     * The first face found, or null when the detector finds none.
     */
    private fun detect(bitmap: Bitmap): FaceExtInfo? =
        FaceResultConverter().convert(FaceSDKManager.getInstance().detect(BDFaceImageInstance(bitmap))).firstOrNull()

    @After
    fun reset() {
        strategy?.reset()
    }

    @Test
    fun theQualityCheckerJudgesWhatTheDetectorSees() {
        val checker = FaceQualityChecker()
        val config = FaceConfig()
        val rect = Rect(0, 0, 100, 100)
        // Plain grey has no face; a 30-pixel-wide face in the 100-pixel rect is too far; Rect(20,
        // 30, 50, 50) hides the eye at x 32..36; no eyes read as a closed left eye; the brighter
        // skin is too much light.
        assertEquals(null, detect(Bitmap.createBitmap(IntArray(100 * 100) { grey }, 100, 100, Bitmap.Config.ARGB_8888)))
        assertEquals(FaceStatusNewEnum.OK, checker.checkFaceFull(detect(face()), config))
        assertEquals(FaceStatusNewEnum.DetectRemindCodeTooFar, checker.checkFacePosition(rect, arrayOf(detect(face(left = 40, right = 70))), config))
        assertEquals(FaceStatusNewEnum.DetectRemindCodeOcclusionLeftEye,
            checker.checkFaceFull(detect(face(cover = Rect(20, 30, 50, 50))), config))
        assertEquals(FaceStatusNewEnum.DetectRemindCodeLeftEyeClosed, checker.checkFaceFull(detect(face(eyesOpen = false)), config))
        assertEquals(FaceStatusNewEnum.DetectRemindCodeMuchIllumination,
            checker.checkLivenessQuality(detect(face(skin = intArrayOf(255, 230, 210))), config))
    }

    /**
     * Serves as both the strategy callback and the view callback, so one object sees the statuses
     * and the screen colour.
     */
    private class Run : ILivenessStrategyCallback, ILivenessViewCallback {
        val statuses = ArrayList<FaceStatusNewEnum>()
        @Volatile var light = -1
        var crops: HashMap<String, ImageInfo>? = null
        override fun onCollectCompletion(status: FaceStatusNewEnum, message: String?, cropImages: HashMap<String, ImageInfo>?,
                                         sourceImages: HashMap<String, ImageInfo>?, currentLivenessIndex: Int) {
            statuses += status
            // Only the successful completion's crops are kept.
            if (status == FaceStatusNewEnum.OK) crops = cropImages
        }
        override fun setFaceInfo(faceInfo: FaceExtInfo?) {}
        override fun setBackgroundColor(current: Int, last: Int) { light = current }
        override fun viewReset() {}
        override fun setLiveScore(score: Float) {}
        override fun setCurrentLiveType(liveType: LivenessTypeEnum?) {}
    }

    private fun start(run: Run, config: FaceConfig) {
        strategy = DefaultLivenessStrategy(RuntimeEnvironment.getApplication()).apply {
            setConfig(config)
            setViewCallback(run)
            setLiveScoreThreshold(0.8f)
            // Only the Eye action, with the whole frame as both rects and a live score threshold
            // of 0.8.
            setLivenessStrategyConfig(listOf(LivenessTypeEnum.Eye), null, Rect(0, 0, 100, 100), Rect(0, 0, 100, 100), run)
        }
    }

    /** Feeds frames: open eyes until the blink is asked for, then closed eyes, then lit by [lightOf] the screen colour. */
    private fun run(lightOf: (Int) -> Int): Run {
        val run = Run()
        start(run, FaceConfig().apply { timeAuraDistance = 500 })
        val end = System.currentTimeMillis() + 30_000
        var frame = 0
        // Stops on OK, on any Aura…Error status, or after 30 s of wall time.
        while (System.currentTimeMillis() < end && run.statuses.none { it == FaceStatusNewEnum.OK || it.name.startsWith("Aura") && it.name.endsWith("Error") }) {
            // Odd frames between the eye action's request and its completion have closed eyes, so
            // open and closed alternate: a blink.
            val blink = FaceStatusNewEnum.FaceLivenessActionTypeLiveEye in run.statuses &&
                FaceStatusNewEnum.FaceLivenessActionComplete !in run.statuses && frame % 2 == 1
            // While the screen shows colour 0 to 2 the face is lit by lightOf of it; otherwise it
            // is unlit.
            strategy!!.livenessStrategy(face(eyesOpen = !blink, light = if (run.light in 0..2) lightOf(run.light) else -1))
            frame++
            Thread.sleep(5)
        }
        return run
    }

    @Test
    fun aLiveFaceBlinksAndReflectsTheScreenColoursToSuccess() {
        // Lit by the shown colour itself, the run ends OK with one crop image, having passed
        // through the listed statuses.
        val run = run { it }
        assertEquals(FaceStatusNewEnum.OK, run.statuses.last())
        assertTrue(run.statuses.containsAll(listOf(FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame,
            FaceStatusNewEnum.FaceLivenessActionTypeLiveEye, FaceStatusNewEnum.FaceLivenessActionComplete, FaceStatusNewEnum.AuraStart)))
        assertEquals(1, run.crops?.size)
    }

    @Test
    fun aFaceLitByOtherColoursThanTheScreenFailsTheColourCheck() {
        // Shown blue gives green light, green gives red and red gives blue, so the colour check
        // fails.
        val run = run { (it + 1) % 3 }
        assertEquals(FaceStatusNewEnum.AuraColorError, run.statuses.last())
    }

    @Test
    fun withNoFaceInViewTheSessionTellsSoAndTimesOut() {
        val run = Run()
        // With timeDetectModule = 300 and faceless grey frames every 20 ms for at most 5 s, no
        // face is reported and the timeout is the last status.
        start(run, FaceConfig().apply { timeDetectModule = 300 })
        val empty = Bitmap.createBitmap(IntArray(100 * 100) { grey }, 100, 100, Bitmap.Config.ARGB_8888)
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end && FaceStatusNewEnum.DetectRemindCodeTimeout !in run.statuses) {
            strategy!!.livenessStrategy(empty)
            Thread.sleep(20)
        }
        assertTrue(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected in run.statuses)
        assertEquals(FaceStatusNewEnum.DetectRemindCodeTimeout, run.statuses.last())
    }
}
