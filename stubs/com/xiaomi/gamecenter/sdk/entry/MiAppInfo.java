package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game centre's app credentials. */
public class MiAppInfo {
    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
