/* Stand-in for the Baidu FaceSDK's occlusion scores (0 free .. 1 covered) of a face's parts (the native SDK is not served). */
package com.baidu.idl.main.facesdk.model;

public class BDFaceOcclusion {
    public float leftEye;
    public float rightEye;
    public float nose;
    public float mouth;
    public float leftCheek;
    public float rightCheek;
    public float chin;
}
