/*
 * Adds a token and its lifetime to the log id and raw JSON of ResponseResult; the fields are
 * public as well as readable through getters.
 */
package com.baidu.idl.face.example.model;

/** A face-service access token and its lifetime in seconds. */
public class AccessToken extends ResponseResult {
    public String accessToken;
    public int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
