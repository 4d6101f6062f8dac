/*
 * Keeps one shared instance that holds an access token string and builds the client-credentials
 * request for it. HttpUtil sends that request and reports through the given listener. The stored
 * token changes only when setAccessToken is called, so callers must store the listener's result
 * themselves.
 */
package com.baidu.idl.face.example.manager;

import com.baidu.idl.face.example.OnResultListener;
import com.baidu.idl.face.example.model.AccessToken;
import com.baidu.idl.face.example.utils.HttpUtil;

/**
 * 用来调取token
 */
public class APIService {

    public static final String ACCESS_TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token?";

    public String accessToken;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public volatile static APIService instance = null;

    public static APIService getInstance() {
        if (instance == null) {
            synchronized (APIService.class) {
                if (instance == null) {
                    instance = new APIService();
                }
            }
        }
        return instance;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void init() {
        HttpUtil.getInstance().init();
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> callAccessToken, String appKey, String secretKey) {
        // For example, appKey "a" and secretKey "b" give
        // client_id=a&client_secret=b&grant_type=client_credentials; the values are inserted
        // exactly as passed.
        String params = "client_id=" + appKey + "&" + "client_secret=" + secretKey + "&" + "grant_type=client_credentials";
        HttpUtil.getInstance().getAccessToken(callAccessToken
                , ACCESS_TOKEN_URL, params);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
