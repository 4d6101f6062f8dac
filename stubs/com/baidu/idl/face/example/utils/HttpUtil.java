/*
 * Stand-in for the face example's HTTP client, which asks the face service's token endpoint
 * (unreachable here): every token request fails with FaceException(-1, "网络不可用").
 */
package com.baidu.idl.face.example.utils;

import com.baidu.idl.face.example.OnResultListener;
import com.baidu.idl.face.example.exception.FaceException;
import com.baidu.idl.face.example.model.AccessToken;

public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    /**
     * The url and params are ignored and no request is sent.
     */
    public void getAccessToken(OnResultListener<AccessToken> listener, String url, String params) {
        listener.onError(new FaceException(-1, "网络不可用"));
    }
}
