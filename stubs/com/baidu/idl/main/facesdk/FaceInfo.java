/* Stand-in for the Baidu FaceSDK's detected face (the native SDK is not served): what FaceSDKManager's stand-in detector measured. */
package com.baidu.idl.main.facesdk;

import com.baidu.idl.main.facesdk.model.BDFaceOcclusion;

public class FaceInfo {
    public int faceID;
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    public float pitch;
    public float yaw;
    public float roll;
    public float bluriness;
    public float illum;
    public float leftEyeclose;
    public float rightEyeclose;
    public float mouthOpen;
    public BDFaceOcclusion occlusion = new BDFaceOcclusion();
    /** x, y pairs: the face box's corners (top-left, top-right, bottom-right, bottom-left). */
    public float[] landmarks;
}
