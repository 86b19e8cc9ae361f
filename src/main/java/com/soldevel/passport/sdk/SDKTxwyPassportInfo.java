/*
 * Holds a signed-in user's uid and token, with no way to change them.
 * CometPassport.getPassportInfo creates it only when the stored uid is non-zero.
 */
package com.soldevel.passport.sdk;

/**
 * 已登录用户的 uid 和 token
 */
public class SDKTxwyPassportInfo {
    private final int uid;
    private final String token;

    public SDKTxwyPassportInfo(int uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
