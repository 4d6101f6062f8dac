/*
 * Stand-in for the Baidu face SDK's spoken tips (audio; the SDK is not served): plays nothing.
 * Rule of playSound (what the strategy's state changes rest on): a tip counts as played when its
 * status differs from the last tip played, or when the same status comes again at least
 * TIP_INTERVAL_MS after it was last played. The rule holds with sound on or off.
 */
package com.baidu.idl.face.platform.common;

import android.content.Context;

import com.baidu.idl.face.platform.FaceStatusNewEnum;

public class SoundPoolHelper {
    public static final long TIP_INTERVAL_MS = 1000;
    private FaceStatusNewEnum lastStatus;
    private long lastPlayTime;
    private boolean enableSound = true;

    public SoundPoolHelper(Context context) {
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public boolean playSound(FaceStatusNewEnum status) {
        long now = System.currentTimeMillis();
        if (status == lastStatus && now - lastPlayTime < TIP_INTERVAL_MS) {
            return false;
        }
        lastStatus = status;
        lastPlayTime = now;
        return true;
    }

    public void release() {
        lastStatus = null;
        lastPlayTime = 0;
    }
}
