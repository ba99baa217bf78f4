package com.ixtenix.engine.ads;

import android.app.Activity;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.funnetworks.AppConfig;

/** What the ad classes learn of the app: its activity and its ad settings. */
public class EngineAdManagerCallback {
    private final EngineHelper activity;

    public EngineAdManagerCallback(EngineHelper activity, EngineAdManager adManager) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isInDebugMode() {
        return AppConfig.DEVEL;
    }

    /** This app has no custom quit ad. */
    public boolean quitWithCustomAd() {
        return false;
    }
}
