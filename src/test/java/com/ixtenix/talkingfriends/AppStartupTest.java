/*
 * Checks startup of the Xiaomi build. The application registers the Mi banner adapter and then the
 * interstitial adapter, and Mi login reports code 0. A provider class that cannot be found is only
 * logged. The activity builds the store build's views, ad manager, purchase manager and other
 * parts. Lifecycle steps fire the expected EventBus ids in order.
 */
package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.engine.R;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.talkingfriends.ad.adapter.XiaomiBannerAdapter;
import com.ixtenix.talkingfriends.ad.adapter.XiaomiInterstitialAdapter;
import com.ixtenix.talkingfriends.ads.FashionSplashAdManager;
import com.ixtenix.talkingfriends.billing.xiaomi.XiaomiPurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;
import com.jinke.demand.JinkeRealize;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppStartupTest extends AppTestBase {

    @Test
    public void appStartRegistersMiAdaptersAndStartsMiPlatform() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XiaomiApplication);
        // Order matters: the first adapter must be the banner and the second the interstitial.
        Iterator<BaseAdapter> adapters = O7Ads.getAdapters(RuntimeEnvironment.getApplication()).iterator();
        BaseAdapter banner = adapters.next();
        BaseAdapter interstitial = adapters.next();
        assertTrue(banner instanceof XiaomiBannerAdapter);
        assertTrue(interstitial instanceof XiaomiInterstitialAdapter);
        assertEquals("miad", banner.getGridName());
        // Starts at 1, so reading 0 afterwards shows that the callback ran and passed code 0.
        int[] login = {1};
        MiCommplatform.getInstance().miLogin(null, (code, account) -> login[0] = code);
        assertEquals(0, login[0]);
    }

    @Test
    public void flavourWithoutProviderClassIsOnlyLogged() {
        // The instance initializer adds the entry before onCreate runs. The test passes only if
        // onCreate returns normally and logs a ClassNotFoundException.
        ChinaAdApplication app = new ChinaAdApplication() {
            {
                dimensionList.put("miad", "MissingProvider");
            }
        };
        app.onCreate();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Exception happen when set AD provider: java.lang.ClassNotFoundException")));
    }

    @Test
    public void activityStartMakesTheStoreBuildsParts() {
        TalkingFriendsNativeActivity activity = launch().get();
        assertEquals("rc", AppConfig.BUILD_TYPE);
        assertEquals("xiaomi", AppConfig.BUILD_VENDOR);
        assertTrue(AppConfig.RC);
        assertTrue(JinkeRealize.isStarted());
        assertTrue(activity.findViewById(R.id.unityPlayer) instanceof UnityPlayer);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        assertNotNull(activity.findViewById(R.id.activead));
        assertNotNull(activity.findViewById(R.id.inactivead));
        assertTrue(activity.getEngineAdManager() instanceof FashionSplashAdManager);
        // Reads back the appId that FashionSplashAdManager put in the miad grid params.
        assertEquals("MI_AD_APP_ID_PLACEHOLDER", O7Ads.getGridParams("miad").get("appId"));
        assertNotNull(activity.getNewsManager());
        assertTrue(activity.getPurchaseManager() instanceof XiaomiPurchaseManager);
        // Id -7 must open no soft view.
        assertNull(activity.getSoftViewHandler().checkAndOpenSoftView(-7));
    }

    @Test
    public void lifecycleFiresEventBusEvents() {
        List<Integer> events = new ArrayList<>();
        // Listeners go on the singleton bus before launch, so events fired during creation are
        // caught too.
        for (int id : new int[] {0, -2, -3, -4, -6}) {
            EventBus.getInstance().addListener(id, (eventId, data) -> events.add(eventId));
        }
        ActivityController<TalkingFriendsNativeActivity> controller = launch();
        controller.pause().stop().destroy();
        // Launch followed by pause, stop and destroy must give exactly these ids in this order; an
        // extra or repeated event makes the lists differ.
        assertEquals(List.of(-3, 0, -2, -4, -6), events);
    }
}
