package com.miui.zeus.mimo.sdk;

import android.content.Context;

/** Stand-in for the Xiaomi (Mimo) ad SDK's entry point; the ad service is not rebuilt here. */
public class MimoSdk {
    private static String appId;
    private static boolean debugOn;

    public static void setDebugOn() {
        debugOn = true;
    }

    public static void init(Context context, String appId, String appKey, String appToken) {
        MimoSdk.appId = appId;
    }

    public static boolean isInited() {
        return appId != null;
    }
}
