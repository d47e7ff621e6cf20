// Stand-in for the channel SDK (a sign-in and billing service, not served here).
package com.quicksdk.entity;

/** A signed-in user of the SDK. */
public class UserInfo {
    private String UID;
    private String token;

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUID() {
        return UID;
    }

    public String getToken() {
        return token;
    }
}
