/*
 * Checks interstitials through the Mi adapter, whose shown ad appears in the decor view as a view
 * tagged with the AdWorkerFactory class. Tests enable ads, fetch, and then ask to show. They read
 * whether that view is present and how many dialog-cancelled messages the engine got, where one
 * cancel means no ad was shown. Lifecycle order and provider choice are read from the Interstitial
 * tag's log.
 */
package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixtenix.talkingfriends.ad.Interstitial;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class InterstitialAdsTest extends AppTestBase {
    @Before
    public void start() {
        launchActivity();
    }

    private View placeholder() {
        return activity.getWindow().getDecorView().findViewWithTag(AdWorkerFactory.class);
    }

    /**
     * The idle lets enabling finish before the fetch. A fetch made while ads are off fetches
     * nothing (see beforeAdsAreEnabledNothingIsFetchedAndShowingIsCancelled).
     */
    private void enableAdsAndFetch() {
        ads.setAdsEnabled(true);
        idle();
        ads.fetchInterstitial();
    }

    @Test
    public void interstitialIsShownThroughTheMiAdapter() {
        enableAdsAndFetch();
        ads.startShowingInterstitialAd();
        idle();
        assertNotNull(placeholder());
        assertEquals(0, messages("_NativeDialogCancelled").size());
        // A tap closes it; the shown ad is used up.
        placeholder().performClick();
        assertNull(placeholder());
        // After the tap, no ad is left to show, so the engine gets a cancel.
        ads.startShowingInterstitialAd();
        idle();
        assertEquals(1, messages("_NativeDialogCancelled").size());
    }

    @Test
    public void beforeAdsAreEnabledNothingIsFetchedAndShowingIsCancelled() {
        ads.fetchInterstitial();
        ads.startShowingInterstitialAd();
        idle();
        assertNull(placeholder());
        assertEquals(1, messages("_NativeDialogCancelled").size());
    }

    @Test
    public void showWhilePausedIsCancelled() {
        enableAdsAndFetch();
        // Pausing between fetch and show makes the show a cancel.
        controller.pause();
        ads.startShowingInterstitialAd();
        idle();
        assertNull(placeholder());
        assertEquals(1, messages("_NativeDialogCancelled").size());
    }

    @Test
    public void startAndResumeBeforeSetupAreReplayedInOrder() {
        enableAdsAndFetch();
        controller.pause().stop();
        // Only the lifecycle entries, those starting with "on", are kept. onStart and onResume
        // must come ahead of the pause and stop driven here, in that order.
        List<String> calls = ShadowLog.getLogsForTag(Interstitial.class.getName()).stream()
                .map(l -> l.msg).filter(m -> m.startsWith("on")).collect(Collectors.toList());
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop"), calls);
    }

    @Test
    public void providersAreListedChosenAndReported() {
        enableAdsAndFetch();
        assertArrayEquals(new String[] {"miad"}, ads.getInterstitialProviders());
        assertEquals("{\"adProviders\":[\"miad\"]}", ads.getAdProviders(1));
        // With "other" chosen, the next fetch logs that there is no provider. adShown then
        // forwards ad type 1 and the provider name to the engine as JSON.
        ads.setInterstitialProvider("other");
        ads.fetchInterstitial();
        assertTrue(ShadowLog.getLogsForTag(Interstitial.class.getName()).stream().anyMatch(l -> l.msg.equals("No interstitial provider")));
        ads.adShown(1, "miad");
        assertEquals(List.of("EngineHelper._AdShown({\"adType\":1,\"provider\":\"miad\"})"), messages("_AdShown"));
    }
}
