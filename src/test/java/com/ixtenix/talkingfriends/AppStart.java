package com.ixtenix.talkingfriends;

import com.ixtenix.engine.ads.EngineAdManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * The start: launches the app, then does the engine's part (ads on, the banner, an interstitial,
 * a purchase) and prints each message the engine received. Run by the README's start command.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        TalkingFriendsNativeActivity activity = launch().get();
        EngineAdManager ads = activity.getEngineAdManager();

        ads.setAdsEnabled(true);
        idle();
        ads.setBannerAdVisible(true);
        idle();

        ads.fetchInterstitial();
        ads.startShowingInterstitialAd();
        idle();

        activity.getPurchaseManager().buy("com.ixtenix.talkingfriends.coins");
        idle();

        System.out.println("Messages the engine received:");
        for (String message : UnityPlayer.getSentMessages()) {
            System.out.println("  " + message);
        }
    }
}
