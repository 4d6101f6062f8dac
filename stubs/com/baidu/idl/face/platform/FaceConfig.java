/* Stand-in for the Baidu face SDK's FaceConfig (the SDK is not served): the capture and quality settings, with defaults. */
package com.baidu.idl.face.platform;

public class FaceConfig {
    private boolean openBackCamera = false;
    private int isMirror = 1;
    private int cacheImageNum = 1;
    private int cropHeight = 640;
    private int cropWidth = 480;
    private boolean openLivenessColor = true;
    private float livenessColorValue = 0.5f;
    private long timeDetectModule = 15000;
    private long timeAuraDistance = 500;
    private long frameDistance = 300;
    private float occlusionLeftEyeValue = 0.6f;
    private float occlusionRightEyeValue = 0.6f;
    private float occlusionNoseValue = 0.7f;
    private float occlusionMouthValue = 0.7f;
    private float occlusionLeftContourValue = 0.8f;
    private float occlusionRightContourValue = 0.8f;
    private float occlusionChinValue = 0.6f;
    private float faceFarRatio = 0.4f;
    private float faceClosedRatio = 1.0f;
    private int headPitchValue = 20;
    private int headYawValue = 18;
    private int headRollValue = 20;
    private float blurnessValue = 0.5f;
    private float brightnessValue = 40f;
    private float brightnessMaxValue = 220f;
    private float eyeClosedValue = 0.7f;
    private float livenessBlurValue = 0.5f;
    private float livenessEyeCloseValue = 0.7f;

    public boolean isOpenBackCamera() { return openBackCamera; }
    public void setOpenBackCamera(boolean v) { openBackCamera = v; }
    /** 1 when the preview is mirrored (front camera). */
    public int getIsMirror() { return isMirror; }
    public void setIsMirror(int v) { isMirror = v; }
    public int getCacheImageNum() { return cacheImageNum; }
    public void setCacheImageNum(int v) { cacheImageNum = v; }
    public int getCropHeight() { return cropHeight; }
    public void setCropHeight(int v) { cropHeight = v; }
    public int getCropWidth() { return cropWidth; }
    public void setCropWidth(int v) { cropWidth = v; }
    public boolean isOpenLivenessColor() { return openLivenessColor; }
    public void setOpenLivenessColor(boolean v) { openLivenessColor = v; }
    public float getLivenessColorValue() { return livenessColorValue; }
    public void setLivenessColorValue(float v) { livenessColorValue = v; }
    public long getTimeDetectModule() { return timeDetectModule; }
    public void setTimeDetectModule(long v) { timeDetectModule = v; }
    public long getTimeAuraDistance() { return timeAuraDistance; }
    public void setTimeAuraDistance(long v) { timeAuraDistance = v; }
    public long getFrameDistance() { return frameDistance; }
    public void setFrameDistance(long v) { frameDistance = v; }
    public float getOcclusionLeftEyeValue() { return occlusionLeftEyeValue; }
    public void setOcclusionLeftEyeValue(float v) { occlusionLeftEyeValue = v; }
    public float getOcclusionRightEyeValue() { return occlusionRightEyeValue; }
    public void setOcclusionRightEyeValue(float v) { occlusionRightEyeValue = v; }
    public float getOcclusionNoseValue() { return occlusionNoseValue; }
    public void setOcclusionNoseValue(float v) { occlusionNoseValue = v; }
    public float getOcclusionMouthValue() { return occlusionMouthValue; }
    public void setOcclusionMouthValue(float v) { occlusionMouthValue = v; }
    public float getOcclusionLeftContourValue() { return occlusionLeftContourValue; }
    public void setOcclusionLeftContourValue(float v) { occlusionLeftContourValue = v; }
    public float getOcclusionRightContourValue() { return occlusionRightContourValue; }
    public void setOcclusionRightContourValue(float v) { occlusionRightContourValue = v; }
    public float getOcclusionChinValue() { return occlusionChinValue; }
    public void setOcclusionChinValue(float v) { occlusionChinValue = v; }
    public float getFaceFarRatio() { return faceFarRatio; }
    public void setFaceFarRatio(float v) { faceFarRatio = v; }
    public float getFaceClosedRatio() { return faceClosedRatio; }
    public void setFaceClosedRatio(float v) { faceClosedRatio = v; }
    public int getHeadPitchValue() { return headPitchValue; }
    public void setHeadPitchValue(int v) { headPitchValue = v; }
    public int getHeadYawValue() { return headYawValue; }
    public void setHeadYawValue(int v) { headYawValue = v; }
    public int getHeadRollValue() { return headRollValue; }
    public void setHeadRollValue(int v) { headRollValue = v; }
    public float getBlurnessValue() { return blurnessValue; }
    public void setBlurnessValue(float v) { blurnessValue = v; }
    public float getBrightnessValue() { return brightnessValue; }
    public void setBrightnessValue(float v) { brightnessValue = v; }
    public float getBrightnessMaxValue() { return brightnessMaxValue; }
    public void setBrightnessMaxValue(float v) { brightnessMaxValue = v; }
    public float getEyeClosedValue() { return eyeClosedValue; }
    public void setEyeClosedValue(float v) { eyeClosedValue = v; }
    public float getLivenessBlurValue() { return livenessBlurValue; }
    public void setLivenessBlurValue(float v) { livenessBlurValue = v; }
    public float getLivenessEyeCloseValue() { return livenessEyeCloseValue; }
    public void setLivenessEyeCloseValue(float v) { livenessEyeCloseValue = v; }
}
