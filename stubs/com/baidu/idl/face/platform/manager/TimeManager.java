/* Stand-in for the Baidu face SDK's TimeManager (the SDK is not served): the transition animation's length and time stamps for file names. */
package com.baidu.idl.face.platform.manager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();
    private long activeAnimTime;

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public long getActiveAnimTime() {
        return activeAnimTime;
    }

    public void setActiveAnimTime(long time) {
        activeAnimTime = time;
    }

    /** Now as yyyyMMddHHmmssSSS. */
    public static String getDateDetail() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
