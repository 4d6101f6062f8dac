/* Stand-in for the Baidu face SDK's per-frame detection result (the SDK is not served). */
package com.baidu.idl.face.platform.model;

import com.baidu.idl.face.platform.FaceStatusNewEnum;

public class DetectFrameResult {
    private FaceExtInfo[] faceInfos;
    private FaceStatusNewEnum status;
    private long timestamp;

    public FaceExtInfo[] getFaceInfos() { return faceInfos; }
    public void setFaceInfos(FaceExtInfo[] faceInfos) { this.faceInfos = faceInfos; }
    public FaceStatusNewEnum getStatus() { return status; }
    public void setStatus(FaceStatusNewEnum status) { this.status = status; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
