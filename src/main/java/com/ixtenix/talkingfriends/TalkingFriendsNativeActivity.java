/*
 * Main activity that configures the engine before handing startup to EngineHelper, and supplies
 * the app-specific engine parts. onCreate copies build flags into AppConfig, sets static
 * EngineHelper values, turns off wantAudioManager and initializes the Jinke SDK, all before
 * super.onCreate. The other overrides act as factories for settings, game center, ad manager and
 * game wall header. getVideoPlayback keeps one VideoPlayback per activity, which onNewIntent
 * reuses.
 */
package com.ixtenix.talkingfriends;

import android.content.Intent;
import android.os.Bundle;

import com.bee7.gamewall.interfaces.GamewallHeaderCallbackInterface;
import com.bee7.gamewall.views.CustomGameWallHeader;
import com.jinke.demand.JinkeRealize;
import com.ixtenix.engine.EngineCallback;
import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.ads.FashionSplashAdManager;
import com.ixtenix.talkingfriends.gamecenter.TalkingFriendsGameCenter;
import com.ixtenix.talkingfriends.gamewall.GameWallHeaderCS;
import com.ixtenix.talkingfriends.settings.AppSettings;
import com.ixtenix.talkingfriends.video.VideoPlayback;

/**
 * Main Activity class for the app.
 */
public class TalkingFriendsNativeActivity extends EngineHelper {

    private VideoPlayback videoPlayback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These assignments come before super.onCreate so anything EngineHelper's own onCreate
        // reads from AppConfig or its static fields already holds this build's values.
        AppConfig.BUILD_TYPE = BuildConfig.BUILD_TYPE;
        AppConfig.BUILD_VENDOR = BuildConfig.FLAVOR_vendor;
        AppConfig.DEVEL = BuildConfig.DEBUG;
        AppConfig.RC = BuildConfig.RC;

        EngineHelper.APP_NAME_COMPACT = "ColorSplash";

        EngineHelper.BEE7_PUBLISHER_API_KEY = "BEE7_PUBLISHER_API_KEY_PLACEHOLDER";
        EngineHelper.BEE7_ADVERTISER_API_KEY = "BEE7_ADVERTISER_API_KEY_PLACEHOLDER";
        EngineHelper.BEE7_SCHEME = "o7talkingfriends";

        EngineHelper.VKONTAKTE_APP_ID = "VKONTAKTE_APP_ID_PLACEHOLDER";
        EngineHelper.VKONTAKTE_GROUP_ID = "VKONTAKTE_GROUP_ID_PLACEHOLDER";

        EngineHelper.PROMO_LIBRARY_VERSION = "1.2";
        EngineHelper.DEV_EMAIL = "dev@mail.example";

        wantAudioManager = false;

        // INIT Jinke SDK
        JinkeRealize.Init(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(VideoPlayback.TAG, "onNewIntent");
        // getVideoPlayback creates the player if none exists yet, so this call never sees null.
        getVideoPlayback().checkForVideoPlayerResume();
    }

    @Override
    public BaseStoreSettings getSettings() {
        // Creates AppSettings on first use and caches it in the inherited settings field, so later
        // calls return the same object.
        if (settings == null)
            settings = new AppSettings();
        return settings;
    }

    @Override
    public EngineGameCenter getEngineGameCenterImpl() {
        // Unlike getSettings, each call returns a new game center.
        return new TalkingFriendsGameCenter(this);
    }

    @Override
    public EngineAdManager getEngineAdManagerImpl() {
        return new FashionSplashAdManager(this);
    }

    @Override
    public CustomGameWallHeader getGameWallHeaderImpl(GamewallHeaderCallbackInterface gamewallCallbackInterface) {
        return new GameWallHeaderCS(this, gamewallCallbackInterface);
    }

    @EngineCallback
    public VideoPlayback getVideoPlayback() {
        Log.d(VideoPlayback.TAG, "getVideoPlayback");
        // The first call builds the player with this activity, and every later call returns that
        // same instance.
        if (videoPlayback == null) {
            Log.d(VideoPlayback.TAG, "getVideoPlayback - new instance");
            videoPlayback = new VideoPlayback(this);
        }
        return videoPlayback;
    }
}
