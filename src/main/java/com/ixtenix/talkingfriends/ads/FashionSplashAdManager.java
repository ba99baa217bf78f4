/*
 * When the engine ad manager sets up app ids, this subclass hands O7Ads the Mi app, banner and
 * interstitial ids as grid params, together with BuildConfig.freePro.
 */
package com.ixtenix.talkingfriends.ads;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.talkingfriends.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/** This app's ad manager, with the Mi ad ids of its grid. */
public class FashionSplashAdManager extends EngineAdManager {

    public FashionSplashAdManager(EngineHelper activity) {
        super(activity);
    }

    @Override
    protected void onAppIdsSetup() {
        // The startup test reads appId back through O7Ads.getGridParams("miad"), so these keys
        // must match what that grid lookup expects.
        Map<String, String> ids = new HashMap<>();
        ids.put("appId", "MI_AD_APP_ID_PLACEHOLDER");
        ids.put("bannerId", "MI_AD_BANNER_ID_PLACEHOLDER");
        ids.put("interstitialId", "MI_AD_INTERSTITIAL_ID_PLACEHOLDER");
        O7Ads.setGridParams(BuildConfig.freePro, ids);
    }
}
