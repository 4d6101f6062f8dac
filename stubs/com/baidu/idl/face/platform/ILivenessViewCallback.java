/* Stand-in for the Baidu face SDK's liveness view callback (the SDK is not served). */
package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.FaceExtInfo;

public interface ILivenessViewCallback {
    void setFaceInfo(FaceExtInfo faceInfo);

    /** [current] and [last] are colour indexes (BLUE 0, GREEN 1, RED 2, 3 quality error), -1 for none. */
    void setBackgroundColor(int current, int last);

    void viewReset();

    void setLiveScore(float score);

    void setCurrentLiveType(LivenessTypeEnum liveType);
}
