/* Stand-in for the Baidu face SDK's face model (the SDK is not served): a detected face as the liveness code reads it. */
package com.baidu.idl.face.platform.model;

import android.graphics.Rect;

import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceOcclusion;

public class FaceExtInfo {
    private final FaceInfo info;

    public FaceExtInfo(FaceInfo info) {
        this.info = info;
    }

    public long getFaceId() { return info.faceID; }
    public float getFaceWidth() { return info.width; }
    public float getPitch() { return info.pitch; }
    public float getYaw() { return info.yaw; }
    public float getRoll() { return info.roll; }
    public float getBluriness() { return info.bluriness; }
    public float getIllum() { return info.illum; }
    public float getLeftEyeClose() { return info.leftEyeclose; }
    public float getRightEyeClose() { return info.rightEyeclose; }
    public float getMouthOpen() { return info.mouthOpen; }
    public BDFaceOcclusion getOcclusion() { return info.occlusion; }
    public float[] getmLandmarks() { return info.landmarks; }

    /** How many landmarks lie outside [rect]. */
    public int getLandmarksOutOfDetectCount(Rect rect) {
        int out = 0;
        float[] points = info.landmarks;
        for (int i = 0; points != null && i + 1 < points.length; i += 2) {
            if (points[i] < rect.left || points[i] > rect.right || points[i + 1] < rect.top || points[i + 1] > rect.bottom) {
                out++;
            }
        }
        return out;
    }
}
