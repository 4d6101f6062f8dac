/*
 * Stand-in for the Baidu face SDK's action-liveness engine (the SDK is not served). It runs the
 * actions of the liveness list in turn; an action is done when the face does it:
 * Eye: both eyes seen open, then both closed; Mouth: mouth seen closed, then open;
 * HeadLeft / HeadRight: yaw beyond +-15 degrees (left is negative yaw on a mirrored preview);
 * HeadUp / HeadDown: pitch beyond +-10 degrees.
 * An action lasting longer than the config's detect time is timed out (isActionTimeout); the
 * timeout task then restarts it once; a second timeout of the same action ends it (isTimeout).
 */
package com.baidu.idl.face.platform.liveness;

import android.graphics.Rect;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;

import java.util.ArrayList;
import java.util.List;

public class ActionController {
    private static final float YAW_DONE = 15f;
    private static final float PITCH_DONE = 10f;
    private final List<LivenessTypeEnum> actions = new ArrayList<>();
    private int index;
    private boolean done;
    private boolean sawStart;
    private long actionStart;
    private int timeouts;

    public void setLivenessList(List<LivenessTypeEnum> list) {
        actions.clear();
        if (list != null) {
            actions.addAll(list);
        }
        reset();
    }

    public LivenessTypeEnum getCurrentLiveType() {
        return index < actions.size() ? actions.get(index) : null;
    }

    public FaceStatusNewEnum getCurrentStatus() {
        LivenessTypeEnum type = getCurrentLiveType();
        if (type == null) {
            return null;
        }
        switch (type) {
            case Eye: return FaceStatusNewEnum.FaceLivenessActionTypeLiveEye;
            case Mouth: return FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth;
            case HeadLeft: return FaceStatusNewEnum.FaceLivenessActionTypeLiveYawLeft;
            case HeadRight: return FaceStatusNewEnum.FaceLivenessActionTypeLiveYawRight;
            case HeadUp: return FaceStatusNewEnum.FaceLivenessActionTypeLivePitchUp;
            default: return FaceStatusNewEnum.FaceLivenessActionTypeLivePitchDown;
        }
    }

    /** Back to the first action, nothing done. */
    public void reset() {
        index = 0;
        resetCurrentAction();
    }

    /** The current action starts over. */
    public void resetCurrentAction() {
        done = false;
        sawStart = false;
        actionStart = 0;
        timeouts = 0;
    }

    /** The timeout task's restart of the current action (its timeouts are kept). */
    public void restartCurrentAction() {
        done = false;
        sawStart = false;
        actionStart = System.currentTimeMillis();
    }

    public void processFrame(FaceExtInfo face, BDFaceImageInstance image, Rect previewRect) {
        LivenessTypeEnum type = getCurrentLiveType();
        if (type == null || done || face == null) {
            return;
        }
        if (actionStart == 0) {
            actionStart = System.currentTimeMillis();
        }
        switch (type) {
            case Eye:
                boolean open = face.getLeftEyeClose() < 0.5f && face.getRightEyeClose() < 0.5f;
                boolean closed = face.getLeftEyeClose() >= 0.5f && face.getRightEyeClose() >= 0.5f;
                if (open) {
                    sawStart = true;
                } else if (closed && sawStart) {
                    done = true;
                }
                break;
            case Mouth:
                if (face.getMouthOpen() < 0.5f) {
                    sawStart = true;
                } else if (sawStart) {
                    done = true;
                }
                break;
            case HeadLeft:
                done = face.getYaw() < -YAW_DONE;
                break;
            case HeadRight:
                done = face.getYaw() > YAW_DONE;
                break;
            case HeadUp:
                done = face.getPitch() > PITCH_DONE;
                break;
            default:
                done = face.getPitch() < -PITCH_DONE;
                break;
        }
    }

    public boolean isCurrentActionDone() {
        return done;
    }

    /** True when the current action has lasted longer than the config's detect time (counted once). */
    public boolean isActionTimeout(FaceConfig config) {
        if (done || actionStart == 0 || System.currentTimeMillis() - actionStart <= config.getTimeDetectModule()) {
            return false;
        }
        timeouts++;
        actionStart = System.currentTimeMillis();
        return true;
    }

    /** True when the current action has timed out twice. */
    public boolean isTimeout() {
        return timeouts >= 2;
    }

    public boolean hasNextAction() {
        return index + 1 < actions.size();
    }

    public void nextAction() {
        if (hasNextAction()) {
            index++;
            resetCurrentAction();
        }
    }

    public boolean isAllActionsDone() {
        return !actions.isEmpty() && index == actions.size() - 1 && done;
    }

    public int getCurrentIndex() {
        return index;
    }
}
