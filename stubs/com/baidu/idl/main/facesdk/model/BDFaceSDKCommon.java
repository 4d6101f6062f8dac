/* Stand-in for the Baidu FaceSDK's common enums (the native SDK is not served). */
package com.baidu.idl.main.facesdk.model;

public class BDFaceSDKCommon {
    public enum BDFaceImageType {
        BDFACE_IMAGE_TYPE_RGB, BDFACE_IMAGE_TYPE_BGR, BDFACE_IMAGE_TYPE_RGBA, BDFACE_IMAGE_TYPE_YUV_NV21
    }

    /** The light colour of a colour-liveness image; in the order BLUE, GREEN, RED. */
    public enum BDFaceFaceColorLiveType {
        BDFACE_EYE_COLOR_LIVE_TYPE_BLUE, BDFACE_EYE_COLOR_LIVE_TYPE_GREEN, BDFACE_EYE_COLOR_LIVE_TYPE_RED
    }
}
