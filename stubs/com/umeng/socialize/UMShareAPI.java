/* Stand-in for UMeng share's UMShareAPI: asked whether a share target app is installed. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No share target app is installed here: always false. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }
}
