/* Stand-in for the Baidu face SDK's liveness result callback (the SDK is not served). */
package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public interface ILivenessStrategyCallback {
    void onCollectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> cropImages,
                             HashMap<String, ImageInfo> sourceImages, int currentLivenessIndex);
}
