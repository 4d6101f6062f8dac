/*
 * Stand-in for UMeng share's ShareAction: builds a share and starts it. No target app is installed
 * here, so share() reports that through the listener's onError.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        // This always ends in onError, even where UMeng would open an installed target app; the
        // activity and the media are never read.
        if (listener != null) {
            listener.onError(platform, new Throwable("没有安装应用：" + platform));
        }
    }
}
