/*
 * Copies the verification settings out of a JSONObject into private fields, which getters then
 * hand out. parseFromJSONObject must run before any getter, since construction sets nothing. Every
 * key is required: a missing or mistyped one throws JSONException partway, so the fields read
 * before it stay set and the rest keep their defaults. The actions list is only ever added to, so
 * parsing twice into one object lists each action twice.
 */
package com.baidu.idl.face.example.model;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The verification settings of assets/console_config.json (see its keys below). */
public class ConsoleConfig {
    private String planId;
    private boolean useOcr;
    private double riskScore;
    private int faceLiveType;
    /**
     * Liveness actions in file order. getActions returns this same list, so a change one caller
     * makes to it is seen by every other caller.
     */
    private final List<LivenessTypeEnum> actions = new ArrayList<>();
    private int faceActionNum;
    private float liveScore;
    private String onlineImageQuality;
    private String onlineLivenessQuality;
    private float blur;
    private float illumination;
    private float maxIllumination;
    private float leftEyeOcclu;
    private float rightEyeOcclu;
    private float noseOcclu;
    private float mouthOcclu;
    private float leftCheekOcclu;
    private float rightCheekOcclu;
    private float chinOcclu;
    private int pitch;
    private int yaw;
    private int roll;

    public void parseFromJSONObject(JSONObject json) throws JSONException {
        planId = json.getString("planId");
        useOcr = json.getBoolean("useOcr");
        riskScore = json.getDouble("riskScore");
        faceLiveType = json.getInt("faceLiveType");
        JSONArray list = json.getJSONArray("actions");
        for (int i = 0; i < list.length(); i++) {
            // Each name must equal a LivenessTypeEnum constant exactly, case included; any other
            // name makes valueOf throw IllegalArgumentException, which the declared JSONException
            // does not cover.
            actions.add(LivenessTypeEnum.valueOf(list.getString(i)));
        }
        faceActionNum = json.getInt("faceActionNum");
        // Read as double and narrowed to float, so a value such as 0.1 is kept only to float
        // precision; riskScore alone stays a double.
        liveScore = (float) json.getDouble("liveScore");
        onlineImageQuality = json.getString("onlineImageQuality");
        onlineLivenessQuality = json.getString("onlineLivenessQuality");
        blur = (float) json.getDouble("blur");
        illumination = (float) json.getDouble("illumination");
        maxIllumination = (float) json.getDouble("maxIllumination");
        leftEyeOcclu = (float) json.getDouble("leftEyeOcclu");
        rightEyeOcclu = (float) json.getDouble("rightEyeOcclu");
        noseOcclu = (float) json.getDouble("noseOcclu");
        mouthOcclu = (float) json.getDouble("mouthOcclu");
        leftCheekOcclu = (float) json.getDouble("leftCheekOcclu");
        rightCheekOcclu = (float) json.getDouble("rightCheekOcclu");
        chinOcclu = (float) json.getDouble("chinOcclu");
        // Angles are read with getInt, so a fractional value in the file such as 15.7 is truncated
        // to 15 rather than rejected.
        pitch = json.getInt("pitch");
        yaw = json.getInt("yaw");
        roll = json.getInt("roll");
    }

    public String getPlanId() { return planId; }
    public boolean getUseOcr() { return useOcr; }
    public double getRiskScore() { return riskScore; }
    public int getFaceLiveType() { return faceLiveType; }
    public List<LivenessTypeEnum> getActions() { return actions; }
    public int getFaceActionNum() { return faceActionNum; }
    public float getLiveScore() { return liveScore; }
    public String getOnlineImageQuality() { return onlineImageQuality; }
    public String getOnlineLivenessQuality() { return onlineLivenessQuality; }
    public float getBlur() { return blur; }
    public float getIllumination() { return illumination; }
    public float getMaxIllumination() { return maxIllumination; }
    public float getLeftEyeOcclu() { return leftEyeOcclu; }
    public float getRightEyeOcclu() { return rightEyeOcclu; }
    public float getNoseOcclu() { return noseOcclu; }
    public float getMouthOcclu() { return mouthOcclu; }
    public float getLeftCheekOcclu() { return leftCheekOcclu; }
    public float getRightCheekOcclu() { return rightCheekOcclu; }
    public float getChinOcclu() { return chinOcclu; }
    public int getPitch() { return pitch; }
    public int getYaw() { return yaw; }
    public int getRoll() { return roll; }
}
