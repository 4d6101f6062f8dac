/*
 * Gates a tracked face for liveness capture by turning its occlusion, size, pose, blur, light and
 * eye-closure readings into one FaceStatusNewEnum, which is OK only when every check passes. Each
 * check compares one reading with a FaceConfig threshold and returns at the first failure, so the
 * order of the checks decides which status the user sees. checkFaceReady and checkFaceFull also
 * rebuild the shared score field from the readings that passed, and getScore reads it afterwards.
 * Only no-face, out-of-frame, too-far and too-close results go through updateStatus, which tracks
 * how long one such status has lasted and raises the timeout flag. reset clears all of this state.
 */
package com.baidu.idl.face.platform.liveness;

import android.graphics.Rect;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.FaceExtInfo;

public class FaceQualityChecker {

    /**
     * Last status handed to updateStatus. It is null until the first tracked status or after
     * reset. Results from the pose, occlusion or light checks never change it.
     */
    public FaceStatusNewEnum currentStatus;
    /**
     * Wall-clock milliseconds at which the current run of currentStatus began; 0 after reset.
     */
    public long statusStartTime = 0;
    /**
     * Set once currentStatus has lasted longer than config.getTimeDetectModule(). It stays set
     * until a different status is recorded or reset runs.
     */
    public boolean timeout = false;
    /**
     * Quality sum that checkFaceQuality and checkFaceFull rebuild from zero. After an early return
     * it holds only the terms added before the failing check.
     */
    public float score;

    /**
     * 人脸图像数据质量检测处理
     *
     * @param trackedFaces    人脸数据
     * @param previewRect     渲染控件位置
     * @param isStartPrepared true:跳过遮挡检测 false:全部检测
     * @param config          SDK初始化配置
     * @return 检测结果
     */
    private FaceStatusNewEnum checkFaceQuality(FaceExtInfo[] trackedFaces, Rect previewRect,
                                               boolean isStartPrepared, FaceConfig config) {

        // Only trackedFaces[0] is read. checkFaceReady has already turned away a null or empty
        // array, a null first face and a null config, so this method makes no null checks of its
        // own.
        FaceStatusNewEnum mStatus = FaceStatusNewEnum.OK;

        FaceExtInfo bestFace = trackedFaces[0];

        // Cleared at the start so the score left behind belongs to this call alone, whichever
        // branch returns.
        score = 0;

        // With isStartPrepared true, the seven occlusion checks and their seven score terms are
        // skipped. With every reading 0 and every angle 0 the score then reaches 6 instead of 13.
        if (!isStartPrepared) {

            // 检测人脸左眼遮挡1
            if ((bestFace.getOcclusion().leftEye) > config.getOcclusionLeftEyeValue()) {
                return FaceStatusNewEnum.DetectRemindCodeOcclusionLeftEye;
            }

            // Each passed occlusion check adds 1 minus its reading, so a reading of 0 adds 1 and a
            // reading of 0.3 adds 0.7.
            score += 1 - bestFace.getOcclusion().leftEye;

            // 检测人脸右眼遮挡2
            if ((bestFace.getOcclusion().rightEye) > config.getOcclusionRightEyeValue()) {
                return FaceStatusNewEnum.DetectRemindCodeOcclusionRightEye;
            }

            score += 1 - bestFace.getOcclusion().rightEye;

            // 检测人脸鼻子遮挡3
            if ((bestFace.getOcclusion().nose) > config.getOcclusionNoseValue()) {
                return FaceStatusNewEnum.DetectRemindCodeOcclusionNose;
            }

            score += 1 - bestFace.getOcclusion().nose;

            // 检测人脸嘴巴遮挡4
            if ((bestFace.getOcclusion().mouth) > config.getOcclusionMouthValue()) {
                return FaceStatusNewEnum.DetectRemindCodeOcclusionMouth;
            }

            score += 1 - bestFace.getOcclusion().mouth;

            // 检测人脸左脸颊遮挡5
            if ((bestFace.getOcclusion().leftCheek) > config.getOcclusionLeftContourValue()) {
                return FaceStatusNewEnum.DetectRemindCodeOcclusionLeftContour;
            }

            score += 1 - bestFace.getOcclusion().leftCheek;

            // 检测人脸右脸颊遮挡6
            if ((bestFace.getOcclusion().rightCheek) > config.getOcclusionRightContourValue()) {
                return FaceStatusNewEnum.DetectRemindCodeOcclusionRightContour;
            }

            score += 1 - bestFace.getOcclusion().rightCheek;

            // 检测人脸下颚遮挡7
            if ((bestFace.getOcclusion().chin) > config.getOcclusionChinValue()) {
                return FaceStatusNewEnum.DetectRemindCodeOcclusionChinContour;
            }

            score += 1 - bestFace.getOcclusion().chin;

        }

        // 检测人脸过小8
        if (trackedFaces[0].getFaceWidth() < (previewRect.width() * config.getFaceFarRatio())) {
            // Width is compared against previewRect, which checkFaceReady fills with faceBounds.
            // With a 600-px-wide rect and a far ratio of 0.4, any face narrower than 240 px lands
            // here.
            mStatus = FaceStatusNewEnum.DetectRemindCodeTooFar;
            // Only the two size results in this method go through updateStatus, so a lasting
            // too-far or too-close state can reach the timeout.
            updateStatus(mStatus, config);
            return mStatus;
        }

        // 检测人脸过大9
        if (trackedFaces[0].getFaceWidth() > (previewRect.width() * config.getFaceClosedRatio())) {
            mStatus = FaceStatusNewEnum.DetectRemindCodeTooClose;
            updateStatus(mStatus, config);
            return mStatus;
        }

        // 检测人脸是否上下超出
        // 检测人脸俯仰角度10
        if (bestFace.getPitch() < -config.getHeadPitchValue() - 2) {
            // The pitch window is shifted down by 2. With a head pitch value of 20 it accepts -22
            // through 18, so a pitch of 19 fails the next check.
            return FaceStatusNewEnum.DetectRemindCodePitchOutofDownRange;
        }

        // 检测人脸俯仰角度11
        if (bestFace.getPitch() > config.getHeadPitchValue() - 2) {
            return FaceStatusNewEnum.DetectRemindCodePitchOutofUpRange;
        }

        // Each pose angle adds (45 - |angle|) / 45. A pitch of 9 adds 36/45 = 0.8, a level face
        // adds 1, and an angle past 45 would subtract.
        float pitchAngle = 45 - Math.abs(bestFace.getPitch());
        score += pitchAngle / 45;

        // 检测人脸左右偏航角12
        if (bestFace.getYaw() > config.getHeadYawValue()) {
            // The yaw-to-side mapping flips when getIsMirror() is 1. A yaw above the limit gives
            // the left-range status on a mirrored preview and the right-range status otherwise.
            if (config.getIsMirror() == 1) {
                return FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
            }
            return FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
        }

        // 检测人脸左右偏航角13
        if (bestFace.getYaw() < -config.getHeadYawValue()) {
            if (config.getIsMirror() == 1) {
                return FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
            }
            return FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
        }

        float yawAngle = 45 - Math.abs(bestFace.getYaw());
        score += yawAngle / 45;

        // 检测人脸左右旋转角14
        if (bestFace.getRoll() > config.getHeadRollValue()) {
            // Roll failures reuse the yaw-range statuses with no mirror swap: a positive roll past
            // the limit gives the right-range status, and a negative one gives the left-range
            // status.
            return FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
        }

        // 检测人脸左右旋转角15
        if (bestFace.getRoll() < -config.getHeadRollValue()) {
            return FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
        }

        float rollAngle = 45 - Math.abs(bestFace.getRoll());
        score += rollAngle / 45;

        // 检测图像模糊16
        if (bestFace.getBluriness() > config.getBlurnessValue()) {
            return FaceStatusNewEnum.DetectRemindCodeImageBlured;
        }

        // Blur adds 1 minus its reading. The two illumination checks that follow only gate the
        // result and add nothing to the score.
        score += 1 - bestFace.getBluriness();
        // 检测光照不足17
        if (bestFace.getIllum() < config.getBrightnessValue()) {
            return FaceStatusNewEnum.DetectRemindCodePoorIllumination;
        }

        // 检测光照过强18
        if (bestFace.getIllum() > config.getBrightnessMaxValue()) {
            return FaceStatusNewEnum.DetectRemindCodeMuchIllumination;
        }

        // 检测左眼睁闭
        if ((bestFace.getLeftEyeClose()) > config.getEyeClosedValue()) {
            return FaceStatusNewEnum.DetectRemindCodeLeftEyeClosed;
        }

        score += 1 - bestFace.getLeftEyeClose();

        // 检测右眼睁闭
        if ((bestFace.getRightEyeClose()) > config.getEyeClosedValue()) {
            return FaceStatusNewEnum.DetectRemindCodeRightEyeClosed;
        }

        score += 1 - bestFace.getRightEyeClose();
        // Reaching here means every check passed, and mStatus still holds OK.
        return mStatus;
    }

    /**
     * Tracks how long one status has persisted. A status different from currentStatus restarts the
     * clock and clears timeout, while a repeat of the same status keeps the clock running. Example
     * with getTimeDetectModule() of 5000: TooFar is first seen at t=1000, and seen again at t=6001
     * the elapsed time is 5001 > 5000, so timeout turns true. A null config returns before
     * touching any field.
     */
    private void updateStatus(FaceStatusNewEnum status, FaceConfig config) {
        if (config == null) {
            return;
        }
        if (currentStatus == null || currentStatus != status) {
            currentStatus = status;
            statusStartTime = System.currentTimeMillis();
            timeout = false;
        }
        long consumeTime = System.currentTimeMillis() - statusStartTime;
        if (currentStatus == status) {
            if (consumeTime > config.getTimeDetectModule()) {
                timeout = true;
            }
        }
    }

    /**
     * Holds the flag set by updateStatus. It only changes when a position or size status is
     * recorded or reset runs, so it can stay true while later frames fail other checks.
     */
    public boolean isTimeout() {
        return timeout;
    }

    /**
     * 获取分值
     */
    public float getScore() {
        // Holds the value left by the last scoring pass. checkFaceReady resets it only after its
        // null and framing checks pass, so an early failure there leaves the previous value in
        // place.
        return score;
    }

    /**
     * 位置检测
     */
    public FaceStatusNewEnum checkFacePosition(Rect previewRect, FaceExtInfo[] trackedFaces,
                                               FaceConfig config) {
        // Checks run too-close, then too-far, then landmarks outside previewRect, which reverses
        // the size order used in checkFaceQuality. previewRect must be non-null, since it is read
        // without a check.
        FaceStatusNewEnum statusMessage = FaceStatusNewEnum.OK;
        if (trackedFaces != null && trackedFaces.length > 0 && trackedFaces[0] != null && config
                != null) {
            // With a 600-px-wide previewRect and a closed ratio of 0.8, a face wider than 480 px
            // is too close.
            if (trackedFaces[0].getFaceWidth() > (previewRect.width() * config
                    .getFaceClosedRatio())) {
                statusMessage = FaceStatusNewEnum.DetectRemindCodeTooClose;
                updateStatus(statusMessage, config);
                return statusMessage;
            }

            if (trackedFaces[0].getFaceWidth() < (previewRect.width() * config.getFaceFarRatio())) {
                statusMessage = FaceStatusNewEnum.DetectRemindCodeTooFar;
                updateStatus(statusMessage, config);
                return statusMessage;
            }

            if (trackedFaces[0].getLandmarksOutOfDetectCount(previewRect) > 0) {
                statusMessage = FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame;
                updateStatus(statusMessage, config);
                return statusMessage;
            }
        } else {
            // Covers a null or empty array, a null first face or a null config. With a null
            // config, updateStatus records nothing.
            statusMessage = FaceStatusNewEnum.DetectRemindCodeNoFaceDetected;
            updateStatus(statusMessage, config);
            return statusMessage;
        }
        // OK here means only that size and framing passed; pose, light and occlusion are not
        // examined.
        return statusMessage;
    }

    /**
     * 遮挡检测
     *
     * @param info   人脸数据
     * @param config SDK初始化配置
     */
    public FaceStatusNewEnum checkOcclusion(FaceExtInfo info, FaceConfig config) {
        // Tests the seven occlusion readings in the same order and with the same thresholds as
        // checkFaceQuality, and returns the first region over its limit. It leaves score and the
        // timeout state untouched.
        if (info == null || config == null) {
            return FaceStatusNewEnum.DetectRemindCodeNoFaceDetected;
        }
        if (info.getOcclusion().leftEye > config.getOcclusionLeftEyeValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionLeftEye;
        }
        if (info.getOcclusion().rightEye > config.getOcclusionRightEyeValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionRightEye;
        }
        if (info.getOcclusion().nose > config.getOcclusionNoseValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionNose;
        }
        if (info.getOcclusion().mouth > config.getOcclusionMouthValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionMouth;
        }
        if (info.getOcclusion().leftCheek > config.getOcclusionLeftContourValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionLeftContour;
        }
        if (info.getOcclusion().rightCheek > config.getOcclusionRightContourValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionRightContour;
        }
        if (info.getOcclusion().chin > config.getOcclusionChinValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionChinContour;
        }
        return FaceStatusNewEnum.OK;
    }

    /**
     * 姿态 ，截图质量 ,图像质量 检测
     * 传入isStartPrepared为true时,跳过部分检测
     *
     * @param trackedFaces  人脸数据
     * @param faceBounds    相机兴趣区域
     * @param isStartPrepared true:跳过部分检测 false:全部检测
     * @param config        SDK初始化配置
     * @return 检测结果
     */
    public FaceStatusNewEnum checkFaceReady(FaceExtInfo[] trackedFaces, Rect faceBounds,
                                            boolean isStartPrepared, FaceConfig config) {
        FaceStatusNewEnum statusMessage = FaceStatusNewEnum.OK;
        // Any missing input, including a null config, is reported as no face before the later
        // steps, which read trackedFaces[0] and config.
        if (trackedFaces == null || trackedFaces.length <= 0 || trackedFaces[0] == null || config
                == null) {
            statusMessage = FaceStatusNewEnum.DetectRemindCodeNoFaceDetected;
            updateStatus(statusMessage, config);
            return statusMessage;
        }

        // 检测人脸是否超出预览框范围
        if (trackedFaces[0].getLandmarksOutOfDetectCount(faceBounds) > 0) {
            // Framing against faceBounds is checked before quality, so a face partly out of frame
            // never reaches the occlusion or pose checks, and score keeps its previous value.
            statusMessage = FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame;
            updateStatus(statusMessage, config);
            return statusMessage;
        }

        // 人脸信息质量监测
        statusMessage = checkFaceQuality(trackedFaces, faceBounds, isStartPrepared, config);

        // faceBounds was passed as checkFaceQuality's previewRect, so the too-far and too-close
        // ratios apply to the width of faceBounds.
        return statusMessage;
    }

    /**
     * 质量检测
     *
     * @param info   人脸数据
     * @param config SDK初始化配置
     */
    public FaceStatusNewEnum checkLivenessQuality(FaceExtInfo info, FaceConfig config) {
        // Runs every check except size, keeps no score and makes no updateStatus call. It uses
        // getLivenessBlurValue and getLivenessEyeCloseValue in place of getBlurnessValue and
        // getEyeClosedValue.
        if (info == null || config == null) {
            return FaceStatusNewEnum.DetectRemindCodeNoFaceDetected;
        }
        if (info.getOcclusion().leftEye > config.getOcclusionLeftEyeValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionLeftEye;
        }
        if (info.getOcclusion().rightEye > config.getOcclusionRightEyeValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionRightEye;
        }
        if (info.getOcclusion().nose > config.getOcclusionNoseValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionNose;
        }
        if (info.getOcclusion().mouth > config.getOcclusionMouthValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionMouth;
        }
        if (info.getOcclusion().leftCheek > config.getOcclusionLeftContourValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionLeftContour;
        }
        if (info.getOcclusion().rightCheek > config.getOcclusionRightContourValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionRightContour;
        }
        if (info.getOcclusion().chin > config.getOcclusionChinValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionChinContour;
        }
        // Uses the same shifted pitch window as checkFaceQuality: with a limit of 20, the pitch
        // must lie between -22 and 18.
        if (info.getPitch() < -config.getHeadPitchValue() - 2) {
            return FaceStatusNewEnum.DetectRemindCodePitchOutofDownRange;
        }
        if (info.getPitch() > config.getHeadPitchValue() - 2) {
            return FaceStatusNewEnum.DetectRemindCodePitchOutofUpRange;
        }
        // Yaw ignores getIsMirror here. A yaw below the negative limit always gives the
        // right-range status, and one above the limit always gives the left-range status.
        if (info.getYaw() < -config.getHeadYawValue()) {
            return FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
        }
        if (info.getYaw() > config.getHeadYawValue()) {
            return FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
        }
        if (info.getRoll() > config.getHeadRollValue()) {
            return FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
        }
        if (info.getRoll() < -config.getHeadRollValue()) {
            return FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
        }
        if (info.getBluriness() > config.getLivenessBlurValue()) {
            return FaceStatusNewEnum.DetectRemindCodeImageBlured;
        }
        if (info.getIllum() < config.getBrightnessValue()) {
            return FaceStatusNewEnum.DetectRemindCodePoorIllumination;
        }
        if (info.getIllum() > config.getBrightnessMaxValue()) {
            return FaceStatusNewEnum.DetectRemindCodeMuchIllumination;
        }
        if (info.getLeftEyeClose() > config.getLivenessEyeCloseValue()) {
            return FaceStatusNewEnum.DetectRemindCodeLeftEyeClosed;
        }
        if (info.getRightEyeClose() > config.getLivenessEyeCloseValue()) {
            return FaceStatusNewEnum.DetectRemindCodeRightEyeClosed;
        }
        return FaceStatusNewEnum.OK;
    }

    /**
     * 检测人脸完整度
     *
     * @param trackedFace 人脸数据
     * @param config      SDK初始化配置
     * @return 检测结果
     */
    public FaceStatusNewEnum checkFaceFull(FaceExtInfo trackedFace, FaceConfig config) {
        // Applies the same checks and score as checkFaceQuality with isStartPrepared false, but to
        // a single face, without the size checks and without any updateStatus call.
        if (trackedFace == null || config == null) {
            return FaceStatusNewEnum.DetectRemindCodeNoFaceDetected;
        }

        // Score is cleared only after the null check, so a null face leaves the previous score
        // readable.
        score = 0;

        if (trackedFace.getOcclusion().leftEye > config.getOcclusionLeftEyeValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionLeftEye;
        }

        score += 1 - trackedFace.getOcclusion().leftEye;

        if (trackedFace.getOcclusion().rightEye > config.getOcclusionRightEyeValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionRightEye;
        }

        score += 1 - trackedFace.getOcclusion().rightEye;

        if (trackedFace.getOcclusion().nose > config.getOcclusionNoseValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionNose;
        }

        score += 1 - trackedFace.getOcclusion().nose;

        if (trackedFace.getOcclusion().mouth > config.getOcclusionMouthValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionMouth;
        }

        score += 1 - trackedFace.getOcclusion().mouth;

        if (trackedFace.getOcclusion().leftCheek > config.getOcclusionLeftContourValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionLeftContour;
        }

        score += 1 - trackedFace.getOcclusion().leftCheek;

        if (trackedFace.getOcclusion().rightCheek > config.getOcclusionRightContourValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionRightContour;
        }

        score += 1 - trackedFace.getOcclusion().rightCheek;

        // 检测人脸下颚遮挡7
        if ((trackedFace.getOcclusion().chin) > config.getOcclusionChinValue()) {
            return FaceStatusNewEnum.DetectRemindCodeOcclusionChinContour;
        }

        score += 1 - trackedFace.getOcclusion().chin;

        // 检测人脸是否上下超出
        // 检测人脸俯仰角度10
        if (trackedFace.getPitch() < -config.getHeadPitchValue() - 2) {
            return FaceStatusNewEnum.DetectRemindCodePitchOutofDownRange;
        }

        // 检测人脸俯仰角度11
        if (trackedFace.getPitch() > config.getHeadPitchValue() - 2) {
            return FaceStatusNewEnum.DetectRemindCodePitchOutofUpRange;
        }

        float pitchAngle = 45 - Math.abs(trackedFace.getPitch());
        score += pitchAngle / 45;

        // 检测人脸左右偏航角12
        if (trackedFace.getYaw() < -config.getHeadYawValue()) {
            // Negative yaw is tested first here, but the mapping matches checkFaceQuality.
            // Negative yaw past the limit gives the right-range status when getIsMirror() is 1 and
            // the left-range status otherwise.
            if (config.getIsMirror() == 1) {
                return FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
            }
            return FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
        }

        // 检测人脸左右偏航角13
        if (trackedFace.getYaw() > config.getHeadYawValue()) {
            if (config.getIsMirror() == 1) {
                return FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
            }
            return FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
        }

        float yawAngle = 45 - Math.abs(trackedFace.getYaw());
        score += yawAngle / 45;

        // 检测人脸左右旋转角14
        if (trackedFace.getRoll() > config.getHeadRollValue()) {
            return FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
        }

        // 检测人脸左右旋转角15
        if (trackedFace.getRoll() < -config.getHeadRollValue()) {
            return FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
        }

        // A roll of -18 adds (45 - 18) / 45 = 0.6.
        float rollAngle = 45 - Math.abs(trackedFace.getRoll());
        score += rollAngle / 45;

        // 检测图像模糊16
        if (trackedFace.getBluriness() > config.getBlurnessValue()) {
            return FaceStatusNewEnum.DetectRemindCodeImageBlured;
        }
        score += 1 - trackedFace.getBluriness();

        // 检测光照不足17
        if (trackedFace.getIllum() < config.getBrightnessValue()) {
            return FaceStatusNewEnum.DetectRemindCodePoorIllumination;
        }

        // 检测光照过强18
        if (trackedFace.getIllum() > config.getBrightnessMaxValue()) {
            return FaceStatusNewEnum.DetectRemindCodeMuchIllumination;
        }

        // 检测左眼睁闭
        if ((trackedFace.getLeftEyeClose()) > config.getEyeClosedValue()) {
            return FaceStatusNewEnum.DetectRemindCodeLeftEyeClosed;
        }

        score += 1 - trackedFace.getLeftEyeClose();

        // 检测右眼睁闭
        if ((trackedFace.getRightEyeClose()) > config.getEyeClosedValue()) {
            return FaceStatusNewEnum.DetectRemindCodeRightEyeClosed;
        }

        // With every reading 0 and every angle 0 the total reaches 13: seven occlusion terms,
        // three pose terms, one blur term and two eye terms.
        score += 1 - trackedFace.getRightEyeClose();

        return FaceStatusNewEnum.OK;
    }

    /**
     * Returns the checker to its initial state: no tracked status, timer and timeout cleared, and
     * score 0. The next updateStatus call then starts a fresh clock.
     */
    public void reset() {
        statusStartTime = 0;
        timeout = false;
        currentStatus = null;
        score = 0f;
    }

}
