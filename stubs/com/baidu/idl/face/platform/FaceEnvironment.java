/*
 * Stand-in for the Baidu face SDK's FaceEnvironment (the SDK is not served): its time constant and
 * the tip text of each status (the app's strings; 0 for a status without a tip).
 */
package com.baidu.idl.face.platform;

import com.zd.traveller.baiyin.R;

public class FaceEnvironment {
    /** How long a face may be missing before "no face" is told again, in ms. */
    public static final long TIME_DETECT_NO_FACE_CONTINUOUS = 1000;

    public static int getTipsId(FaceStatusNewEnum status) {
        switch (status) {
            case OK: return R.string.face_tip_ok;
            case DetectRemindCodeNoFaceDetected: return R.string.face_tip_no_face;
            case DetectRemindCodeBeyondPreviewFrame: return R.string.face_tip_in_frame;
            case DetectRemindCodeTooFar: return R.string.face_tip_too_far;
            case DetectRemindCodeTooClose: return R.string.face_tip_too_close;
            case DetectRemindCodePitchOutofDownRange:
            case DetectRemindCodePitchOutofUpRange:
            case DetectRemindCodeYawOutofLeftRange:
            case DetectRemindCodeYawOutofRightRange: return R.string.face_tip_face_front;
            case DetectRemindCodeImageBlured: return R.string.face_tip_blur;
            case DetectRemindCodePoorIllumination: return R.string.face_tip_dark;
            case DetectRemindCodeMuchIllumination: return R.string.face_tip_bright;
            case DetectRemindCodeLeftEyeClosed:
            case DetectRemindCodeRightEyeClosed: return R.string.face_tip_open_eyes;
            case DetectRemindCodeOcclusionLeftEye:
            case DetectRemindCodeOcclusionRightEye:
            case DetectRemindCodeOcclusionNose:
            case DetectRemindCodeOcclusionMouth:
            case DetectRemindCodeOcclusionLeftContour:
            case DetectRemindCodeOcclusionRightContour:
            case DetectRemindCodeOcclusionChinContour: return R.string.face_tip_occlusion;
            case DetectRemindCodeTimeout:
            case FaceLivenessActionCodeTimeout: return R.string.face_tip_timeout;
            case FaceLivenessActionTypeLiveEye: return R.string.face_tip_blink;
            case FaceLivenessActionTypeLiveMouth: return R.string.face_tip_mouth;
            case FaceLivenessActionTypeLivePitchUp: return R.string.face_tip_head_up;
            case FaceLivenessActionTypeLivePitchDown: return R.string.face_tip_head_down;
            case FaceLivenessActionTypeLiveYawLeft: return R.string.face_tip_head_left;
            case FaceLivenessActionTypeLiveYawRight: return R.string.face_tip_head_right;
            case FaceLivenessActionComplete: return R.string.face_tip_action_done;
            case AuraLivenessScoreError:
            case AuraColorError: return R.string.face_tip_liveness_failed;
            default: return 0;
        }
    }
}
