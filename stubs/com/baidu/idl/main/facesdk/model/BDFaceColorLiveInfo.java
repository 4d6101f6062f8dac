/* Stand-in for the Baidu FaceSDK's colour-liveness answer (the native SDK is not served): the light colour found and its score. */
package com.baidu.idl.main.facesdk.model;

public class BDFaceColorLiveInfo {
    public BDFaceSDKCommon.BDFaceFaceColorLiveType colorLiveType;
    public float score;
}
