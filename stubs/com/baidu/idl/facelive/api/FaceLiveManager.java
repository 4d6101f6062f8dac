/* Stand-in for the Baidu FaceLive SDK's manager (the SDK is not served): keeps the capture settings it is given. */
package com.baidu.idl.facelive.api;

import com.baidu.idl.facelive.api.entity.FaceLiveConfig;

public class FaceLiveManager {
    private static final FaceLiveManager INSTANCE = new FaceLiveManager();
    private FaceLiveConfig faceConfig;

    public static FaceLiveManager getInstance() {
        return INSTANCE;
    }

    public void setFaceConfig(FaceLiveConfig config) {
        faceConfig = config;
    }

    public FaceLiveConfig getFaceConfig() {
        return faceConfig;
    }
}
