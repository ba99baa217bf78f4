/*
 * Starts the Mimo SDK on the first call only, tracked by the static isInited flag, and switches
 * SDK debug output on at every call when AppConfig.RC is false.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.util.Log;

/**
 * 小米广告初始化接口,初始化使用只需要调用initXiaomi方法
 */

public class XiaomiInit {
    private static String TAG ="LIBADS_"+XiaomiInit.class.getName();
    /**
     * Set after the first init, so a later setup call, such as from the other adapter, only logs.
     */
    public static boolean isInited = false;

    public static void initXiaomi(Context context, String appId){
        if (!AppConfig.RC) {
            MimoSdk.setDebugOn();
        }
        if (isInited) {
            Log.i(TAG, "Xiaomi SDK already inited, return");
        } else {
            Log.i(TAG, "XiaomiInit start init Xiaomi SDK, id: "+ appId);
            MimoSdk.init(context, appId, "fake_app_key", "fake_app_token");
            isInited = true;
        }
    }
}
