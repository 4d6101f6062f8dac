/*
 * Stand-in for UMeng's UMConfigure (common SDK start-up). Nothing is started; the calls only
 * record that they ran.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean preInitDone;
    private static volatile boolean initDone;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        preInitDone = true;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initDone = true;
    }

    /** Whether preInit has run. */
    public static boolean isPreInitDone() {
        return preInitDone;
    }

    /** Whether init has run. */
    public static boolean isInitDone() {
        return initDone;
    }
}
