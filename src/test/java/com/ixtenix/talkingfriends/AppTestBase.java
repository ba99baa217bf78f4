package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.adapter.XiaomiInit;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.tests.AutomaticTesting;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the app as Android does: Robolectric makes the manifest's application, and the tests
 * launch the launcher activity. The app keeps static state for its process; it is cleared after
 * each test, as a new process would start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<TalkingFriendsNativeActivity> controller;
    protected TalkingFriendsNativeActivity activity;
    protected EngineAdManager ads;

    /** Launches the activity and keeps it, with its ad manager, for the test. */
    protected void launchActivity() {
        controller = launch();
        activity = controller.get();
        ads = activity.getEngineAdManager();
    }

    protected static ActivityController<TalkingFriendsNativeActivity> launch() {
        return Robolectric.buildActivity(TalkingFriendsNativeActivity.class).setup();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper run until the condition holds, for work on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The log messages of that tag, in order. */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The engine's messages of that method, in order. */
    protected static List<String> messages(String method) {
        List<String> all = UnityPlayer.getSentMessages();
        all.removeIf(m -> !m.startsWith("EngineHelper." + method + "("));
        return all;
    }

    @After
    public void newProcess() throws Exception {
        O7Ads.registerProviders(new HashSet<>());
        XiaomiInit.isInited = false;
        AdManager.availableProviders = new String[0];
        AutomaticTesting.setSelectedBannerProvider(null);
        AutomaticTesting.setSelectedInterstitialProvider(null);
        ((Map<?, ?>) field(EventBus.class, "listeners").get(EventBus.getInstance())).clear();
        ((Collection<?>) field(UnityPlayer.class, "sentMessages").get(null)).clear();
    }

    /** A private field's value, for what the app keeps to itself. */
    @SuppressWarnings("unchecked")
    protected static <T> T read(Object target, String name) throws Exception {
        return (T) field(target.getClass(), name).get(target);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }
}
