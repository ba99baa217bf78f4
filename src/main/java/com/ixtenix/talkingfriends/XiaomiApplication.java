/*
 * Adds a step after ChinaAdApplication.onCreate has run: MiCommplatform is initialized with the
 * app id and key from AppSettings.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.talkingfriends.settings.AppSettings;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class XiaomiApplication extends ChinaAdApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(AppSettings.AppId);
        appInfo.setAppKey(AppSettings.AppKey);
        MiCommplatform.Init(this, appInfo);
    }

}
