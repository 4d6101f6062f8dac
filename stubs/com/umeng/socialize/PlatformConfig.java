/*
 * Stand-in for UMeng share's PlatformConfig: the app keys of the share targets. Nothing is sent
 * anywhere; the values are only kept so that they can be looked at.
 */
package com.umeng.socialize;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlatformConfig {
    private static final Map<String, String> RECORDED = new LinkedHashMap<>();

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        RECORDED.put("weixin.appId", appId);
        RECORDED.put("weixin.appSecret", appSecret);
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        RECORDED.put("sina.appKey", appKey);
        RECORDED.put("sina.appSecret", appSecret);
        RECORDED.put("sina.redirectUrl", redirectUrl);
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        RECORDED.put("qq.appId", appId);
        RECORDED.put("qq.appKey", appKey);
    }

    public static synchronized void setQQFileProvider(String authority) {
        RECORDED.put("qq.fileProvider", authority);
    }

    /** What the set* calls recorded, keyed like "weixin.appId" or "qq.fileProvider". */
    public static synchronized Map<String, String> recorded() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(RECORDED));
    }
}
