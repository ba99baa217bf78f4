/*
 * Drives the engine-facing ad calls other than Mi banners and interstitials: video clips, the
 * floater, O7 interstitials served by a loopback HTTP server, the postitial quit path, the
 * provider-setup callback, and the debug buttons and settings screen. Each test starts from a
 * launched activity with ads enabled and the looper idled. Results are read from messages sent to
 * the engine, from the logs of one tag, from the activity's started intents and from its view
 * tree. waitFor is used where the answer comes from another thread.
 */
package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.talkingfriends.ad.postitial.O7Postitial;
import com.ixtenix.talkingfriends.ad.premium.Premium;
import com.ixtenix.talkingfriends.ads.FashionSplashAdManager;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.gui.AdsDebugSettingsActivity;
import com.ixtenix.talkingfriends.gui.AdsDebugUiUtils;
import com.ixtenix.talkingfriends.offers.Offers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class EngineAdCallsTest extends AppTestBase {
    @Before
    public void start() {
        launchActivity();
        ads.setAdsEnabled(true);
        idle();
    }

    @Test
    public void videoClipsAnswerThatNoneIsAvailable() throws Exception {
        // The load is refused because a show call is still in progress, which the "==456==" log
        // records. The show then answers the engine with a single dialog-cancelled message, since
        // no clip is available.
        ads.startShowingVideoClip();
        ads.startLoadingVideoClip();
        waitFor(() -> messages("_NativeDialogCancelled").size() == 1);
        assertTrue(logs("==456==").contains("  Show clip call in progress, won't load a new one."));
        assertEquals(1, ads.getClipAmount());
        assertTrue(ads.canClipOnlyGiveGC());

        // While paused, a show request adds no second cancelled message.
        controller.pause();
        ads.startShowingVideoClip();
        idle();
        assertEquals(1, messages("_NativeDialogCancelled").size());
    }

    @Test
    public void floaterLoadsAndShowsNothing() throws Exception {
        // Readiness true leads to a show attempt at the idle-animations position that finds no
        // floater. Readiness false leads to a hide attempt that finds nothing. The floaterShown
        // log never appears.
        ads.setReadyToShowFloaterAd(true);
        waitFor(() -> logs(Premium.class.getName()).contains("No floater ad to show at o7_ad_pos_idle_anims"));
        ads.setReadyToShowFloaterAd(false);
        waitFor(() -> logs(Premium.class.getName()).contains("No floater ad to hide"));
        assertFalse(logs("==850==").contains("floaterShown"));
    }

    @Test
    public void o7InterstitialIsPreloadedFromTheServerAndOpened() throws Exception {
        // The test expects the ready id's app id to be this stored "appId" value.
        activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("appId", "com.example.promoted").commit();
        try (LoopbackServer server = new LoopbackServer()) {
            server.pages.put("/o7/c1", "<html>promotion</html>".getBytes(StandardCharsets.UTF_8));
            // The page is fetched from the base URL plus the id, so "/o7/" and "c1" give "/o7/c1".
            ads.PrepareO7InterstitialAd(server.url("/o7/"), "c1");
            waitFor(() -> messages("_SetO7InterstitialAdReady").size() == 1);
            assertEquals("EngineHelper._SetO7InterstitialAdReady({\"id\":\"c1\",\"ready\":true})", messages("_SetO7InterstitialAdReady").get(0));
            assertEquals("com.example.promoted", ads.LastO7InterstitialReadyAppId("c1"));
            // A new prepare clears the ready id; a page that isn't there is never ready.
            ads.PrepareO7InterstitialAd(server.url("/o7/"), "missing");
            assertNull(ads.LastO7InterstitialReadyAppId("c1"));
        }
        // Opening still works after the server is closed, so the page was kept from the preload.
        // Opening reports c1 as no longer ready and puts a WebView on top of the content view.
        assertTrue(ads.OpenO7InterstitialAd("c1"));
        idle();
        assertEquals("EngineHelper._SetO7InterstitialAdReady({\"id\":\"c1\",\"ready\":false})", messages("_SetO7InterstitialAdReady").get(1));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof WebView);
        // The same id opened a second time is used up, so the engine gets one dialog-cancelled
        // message.
        assertTrue(ads.OpenO7InterstitialAd("c1"));
        idle();
        assertEquals(1, messages("_NativeDialogCancelled").size());
    }

    @Test
    public void quitGoesHomeWhenAndroidCompliant() {
        // Retrieving one postitial makes it ready, and a reset clears it again.
        assertFalse(ads.isPostitialReady());
        ads.incPostitialRetrieved();
        assertTrue(ads.isPostitialReady());
        ads.resetPostitialRetrieved();
        assertFalse(ads.isPostitialReady());

        // With beAndroidCompliant true, quitting starts the home-screen intent and returns true.
        // Set to false, the call returns false. The finally puts the static back, since the base
        // class does not reset it.
        assertTrue(ads.quitWithPostitial());
        idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        O7Postitial.beAndroidCompliant = false;
        try {
            assertFalse(ads.quitWithPostitial());
        } finally {
            O7Postitial.beAndroidCompliant = true;
        }
    }

    @Test
    public void postitialHearsTheFirstResumeAndTheLastPause() {
        // After event 0 and a pause, the log holds init, setup and onResume but no onPause.
        // onPause is logged fourth, only after event -2 is fired.
        EventBus.getInstance().fireEvent(0, null);
        controller.pause();
        idle();
        assertEquals(List.of("init", "setup", "onResume"), logs(O7Postitial.class.getName()));
        EventBus.getInstance().fireEvent(-2, null);
        idle();
        assertEquals("onPause", logs(O7Postitial.class.getName()).get(3));
    }

    @Test
    public void adProviderCallbackStartsOffersAndSetsProvidersUp() {
        // Setting up "miad" starts Offers and logs the miad banner setup twice.
        ads.getAdProviderCallback().setupAdProviders("miad", false);
        idle();
        assertTrue(logs(Offers.class.getName()).contains("init"));
        assertEquals(2, logs(com.ixtenix.ads.adapters.BaseAdapter.class.getName()).stream().filter("setup miad BANNER"::equals).count());
    }

    @Test
    public void debugButtonsAndSettingsScreen() {
        // The buttons exist only with DEVEL on, and are added on the next resume, which is why the
        // activity is paused and resumed. Button 0 shows an interstitial, button 1 opens the
        // settings screen, and button 2 shows a video.
        assertNull(activity.getWindow().getDecorView().findViewWithTag("adsDebugButtons"));
        AppConfig.DEVEL = true;
        controller.pause().resume();
        LinearLayout buttons = (LinearLayout) activity.getWindow().getDecorView().findViewWithTag("adsDebugButtons");
        assertEquals("Interstitial", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("Video", ((Button) buttons.getChildAt(2)).getText().toString());
        buttons.getChildAt(0).performClick();
        idle();
        // The interstitial button sends the engine no cancelled message.
        assertEquals(List.of(), messages("_NativeDialogCancelled"));
        buttons.getChildAt(1).performClick();
        assertEquals(AdsDebugSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Checking the preferences on the settings screen changes app-wide answers. With
        // ignoreAdsTimeouts checked, isIgnoreAdsTimeoutsEnabled turns true. With
        // disableHardCodedAdIds checked, building a FashionSplashAdManager leaves the miad grid
        // params empty.
        AdsDebugSettingsActivity settings = Robolectric.buildActivity(AdsDebugSettingsActivity.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("ignoreAdsTimeouts")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("disableHardCodedAdIds")).setChecked(true);
        assertTrue(AdsDebugUiUtils.isIgnoreAdsTimeoutsEnabled());
        O7Ads.setGridParams("miad", Map.of());
        new FashionSplashAdManager(activity);
        assertTrue(O7Ads.getGridParams("miad").isEmpty());
    }
}
