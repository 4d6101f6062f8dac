/* Stand-in for the Baidu face SDK's security callback (the SDK is not served): the raw faces of each frame. */
package com.baidu.idl.face.platform.listener;

import com.baidu.idl.main.facesdk.FaceInfo;

public interface ISecurityCallback {
    void getFaceInfoForSecurity(FaceInfo[] faceInfos);
}
