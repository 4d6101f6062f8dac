/* Stand-in for the Baidu face SDK's liveness actions (the SDK is not served): blink, open mouth, turn the head. */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadLeft, HeadRight, HeadUp, HeadDown
}
