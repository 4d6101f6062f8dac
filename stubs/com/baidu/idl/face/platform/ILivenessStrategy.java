/* Stand-in for the Baidu face SDK's liveness strategy interface (the SDK is not served). */
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.idl.face.platform.listener.ISecurityCallback;

import java.util.List;

public interface ILivenessStrategy {
    void livenessStrategy(Bitmap bitmap);

    void livenessStrategy(byte[] data);

    void reset();

    void setISecurityCallback(ISecurityCallback callback);

    void setIsFrameExtraction(boolean isFrameExtraction);

    void setLiveScoreThreshold(float threshold);

    void setLivenessStrategyConfig(List<LivenessTypeEnum> livenessList, List<String> colorOrders, Rect previewRect,
                                   Rect validRect, ILivenessStrategyCallback callback);

    void setLivenessStrategySoundEnable(boolean soundEnable);

    void setPreviewDegree(int degree);
}
