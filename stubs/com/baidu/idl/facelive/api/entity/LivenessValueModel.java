/* Stand-in for the Baidu FaceLive SDK's liveness settings of one kind (the SDK is not served). */
package com.baidu.idl.facelive.api.entity;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class LivenessValueModel {
    public List<LivenessTypeEnum> actionList = new ArrayList<>();
    public int actionRandomNumber;
    public float livenessScore;
}
