/* Stand-in for the Baidu FaceLive SDK's capture settings (the SDK is not served): a plain settings holder. */
package com.baidu.idl.facelive.api.entity;

import java.util.EnumMap;
import java.util.Map;

public class FaceLiveConfig {
    private final Map<FaceLivenessType, LivenessValueModel> models = new EnumMap<>(FaceLivenessType.class);
    private FaceLivenessType faceLivenessType;
    private LivenessValueModel livenessValueModel;
    private boolean showResultView = true;
    private float blurnessValue, brightnessValue, brightnessMaxValue;
    private float occlusionLeftEyeValue, occlusionRightEyeValue, occlusionNoseValue, occlusionMouthValue;
    private float occlusionLeftContourValue, occlusionRightContourValue, occlusionChinValue;
    private int headPitchValue, headYawValue, headRollValue;
    private boolean openRecord, isShowTimeoutDialog;
    private int outputImageType;

    /** The settings of liveness kind [type] (made on first use). */
    public LivenessValueModel getLivenessValueModel(FaceLivenessType type) {
        LivenessValueModel model = models.get(type);
        if (model == null) {
            model = new LivenessValueModel();
            models.put(type, model);
        }
        return model;
    }

    public void setFaceLivenessType(FaceLivenessType type, LivenessValueModel model) {
        faceLivenessType = type;
        livenessValueModel = model;
    }

    public FaceLivenessType getFaceLivenessType() { return faceLivenessType; }
    public LivenessValueModel getLivenessValueModel() { return livenessValueModel; }
    public boolean isShowResultView() { return showResultView; }
    public void setShowResultView(boolean v) { showResultView = v; }
    public float getBlurnessValue() { return blurnessValue; }
    public void setBlurnessValue(float v) { blurnessValue = v; }
    public float getBrightnessValue() { return brightnessValue; }
    public void setBrightnessValue(float v) { brightnessValue = v; }
    public float getBrightnessMaxValue() { return brightnessMaxValue; }
    public void setBrightnessMaxValue(float v) { brightnessMaxValue = v; }
    public void setOcclusionLeftEyeValue(float v) { occlusionLeftEyeValue = v; }
    public void setOcclusionRightEyeValue(float v) { occlusionRightEyeValue = v; }
    public void setOcclusionNoseValue(float v) { occlusionNoseValue = v; }
    public void setOcclusionMouthValue(float v) { occlusionMouthValue = v; }
    public void setOcclusionLeftContourValue(float v) { occlusionLeftContourValue = v; }
    public void setOcclusionRightContourValue(float v) { occlusionRightContourValue = v; }
    public void setOcclusionChinValue(float v) { occlusionChinValue = v; }
    public int getHeadPitchValue() { return headPitchValue; }
    public void setHeadPitchValue(int v) { headPitchValue = v; }
    public int getHeadYawValue() { return headYawValue; }
    public void setHeadYawValue(int v) { headYawValue = v; }
    public int getHeadRollValue() { return headRollValue; }
    public void setHeadRollValue(int v) { headRollValue = v; }
    public void setOpenRecord(boolean v) { openRecord = v; }
    public void setIsShowTimeoutDialog(boolean v) { isShowTimeoutDialog = v; }
    public void setOutputImageType(int v) { outputImageType = v; }
}
