/*
 * Checks that a banner asked for by the engine reaches the screen through the Mi adapter, on an
 * activity launched fresh for each test. The helpers turn ads on and ask for a banner, either
 * plainly or with an empty banner id first so that the first load fails and only a later retry can
 * succeed. Tests then run the main looper, by idling or by moving the clock one retry delay, and
 * read three things: the ad layout's visibility, the number of children in the active-ad
 * container, and the messages sent to the engine.
 */
package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.engine.R;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.adapter.XiaomiInit;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

public class BannerAdsTest extends AppTestBase {
    @Before
    public void start() {
        launchActivity();
    }

    /**
     * Ads are enabled before the banner is asked for, because a request made while ads are off is
     * dropped (see visibilityIsDroppedWhileAdsAreDisabled). The idle runs the posted work, so the
     * banner is on screen when this returns.
     */
    private void enableAdsAndAskForBanner() {
        ads.setAdsEnabled(true);
        ads.setBannerAdVisible(true);
        idle();
    }

    /** Ads on, with the Mi banner loads failing for want of an id until it is given. */
    private void enableAdsAndAskForBannerWithNoId() {
        ads.setAdsEnabled(true);
        idle();
        // The empty id makes the load started by the next two lines fail.
        O7Ads.setGridParams(BuildConfig.freePro, Map.of("bannerId", ""));
        ads.setBannerAdVisible(true);
        idle();
        // The real id is set without idling, so no retry has run yet. Tests move the clock by
        // RETRY_DELAY_MS so that the retry loads with "b".
        O7Ads.setGridParams(BuildConfig.freePro, Map.of("bannerId", "b"));
    }

    /**
     * The container that a loaded banner view is added to. A child count of 0 means no load has
     * succeeded yet, and 1 means one banner is shown.
     */
    private ViewGroup activeAd() {
        return (ViewGroup) activity.findViewById(R.id.activead);
    }

    @Test
    public void bannerReachesTheScreenThroughTheMiAdapter() {
        enableAdsAndAskForBanner();
        assertTrue(XiaomiInit.isInited);
        // The provider list for ad type 0, the banner, must name only miad.
        assertEquals("{\"adProviders\":[\"miad\"]}", ads.getAdProviders(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        assertEquals(List.of("EngineHelper._SetBannerAdHeight(50)"), messages("_SetBannerAdHeight"));
        // The test pins exact counts for one enable-and-show sequence: the debug-mode flag reaches
        // the engine twice, and so does the timeout flag.
        assertEquals(List.of("EngineHelper._AdsDebugMode(false)", "EngineHelper._AdsDebugMode(false)"), messages("_AdsDebugMode"));
        assertEquals(2, messages("_IgnoreAdsTimeouts").size());
        ViewGroup banner = (ViewGroup) activeAd().getChildAt(0);
        assertEquals("Mi banner ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // Hiding makes the layout INVISIBLE, not GONE.
        ads.setBannerAdVisible(false);
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void aFailedLoadIsTriedAgain() {
        // The first load failed, so nothing is shown. One retry delay later, the retry with id "b"
        // adds exactly one banner.
        enableAdsAndAskForBannerWithNoId();
        assertEquals(0, activeAd().getChildCount());
        idleFor(AdManager.RETRY_DELAY_MS);
        assertEquals(1, activeAd().getChildCount());
    }

    @Test
    public void pauseHidesTheBannerAndResumeShowsItAgain() {
        enableAdsAndAskForBannerWithNoId();
        // Pausing hides the layout, and a full retry delay while paused loads nothing. Resuming
        // shows the layout and performs the load.
        controller.pause();
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        // No retry while paused.
        idleFor(AdManager.RETRY_DELAY_MS);
        assertEquals(0, activeAd().getChildCount());
        controller.resume();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        assertEquals(1, activeAd().getChildCount());
    }

    @Test
    public void noRetryOnceTheBannerIsHidden() {
        enableAdsAndAskForBannerWithNoId();
        // Hiding before the delay runs out means the pending retry adds nothing.
        ads.setBannerAdVisible(false);
        idleFor(AdManager.RETRY_DELAY_MS);
        assertEquals(0, activeAd().getChildCount());
    }

    @Test
    public void visibilityIsDroppedWhileAdsAreDisabled() {
        // Ads are never enabled in this test, so the visibility request is not kept for later:
        // even after a retry delay, nothing shows.
        ads.setBannerAdVisible(true);
        idleFor(AdManager.RETRY_DELAY_MS);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        assertEquals(0, activeAd().getChildCount());
    }

    @Test
    public void selectedBannerProviderAndUnknownAdType() {
        // Choosing a provider that is not available, "other", leaves the banner's provider list
        // empty. Type 5 is not an ad type the manager knows, so its answer is null.
        ads.setAdProvider(0, "other");
        enableAdsAndAskForBanner();
        assertEquals("{\"adProviders\":[]}", ads.getAdProviders(0));
        assertNull(ads.getAdProviders(5));
    }
}
