/*
 * Hosts the engine's player as the app's activity. onCreate builds the store build's parts from
 * the subclass's factory methods. After that, each lifecycle step fires its own event id on the
 * EventBus with no data, except onActivityResult, which passes the result intent. The news manager
 * is also told of resume and pause directly. Static helpers send messages to the engine's object
 * and post work to the main thread.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bee7.gamewall.interfaces.GamewallHeaderCallbackInterface;
import com.bee7.gamewall.views.CustomGameWallHeader;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.ReportingAPI;
import com.ixtenix.funnetworks.news.NewsState;
import com.ixtenix.funnetworks.news.SoftHTMLNewsViewHelper;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.gui.AdsDebugSettingsActivity;
import com.unity3d.player.UnityPlayer;

/**
 * The activity that holds the engine's player. It makes the store build's parts at start and
 * tells them of its lifecycle through the EventBus.
 */
public abstract class EngineHelper extends Activity implements SoftNewsManager.NewsReportingClient {
    private static final String TAG = EngineHelper.class.getName();
    /** The engine's object that receives the messages of the Java side. */
    private static final String ENGINE_OBJECT = "EngineHelper";

    public static String APP_NAME_COMPACT;
    public static String BEE7_PUBLISHER_API_KEY;
    public static String BEE7_ADVERTISER_API_KEY;
    public static String BEE7_SCHEME;
    public static String VKONTAKTE_APP_ID;
    public static String VKONTAKTE_GROUP_ID;
    public static String PROMO_LIBRARY_VERSION;
    public static String DEV_EMAIL;

    /** When set, the volume keys change the music's volume. */
    protected boolean wantAudioManager = true;
    protected BaseStoreSettings settings;

    private EngineGameCenter gameCenter;
    private EngineAdManager adManager;
    private SoftViewHandler softViewHandler;
    private SoftNewsManager newsManager;
    private PurchaseManager purchaseManager;
    private CustomGameWallHeader gameWallHeader;
    private ReportingAPI report;

    public abstract BaseStoreSettings getSettings();

    public abstract EngineGameCenter getEngineGameCenterImpl();

    public abstract EngineAdManager getEngineAdManagerImpl();

    public abstract CustomGameWallHeader getGameWallHeaderImpl(GamewallHeaderCallbackInterface gamewallCallbackInterface);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so changing the flag after onCreate has no effect; when set, the volume
        // keys drive the music stream.
        if (wantAudioManager) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        setContentView(R.layout.main);

        // The order matters: the ad manager must exist before the news manager is handed to it,
        // and settings is read below to make the purchase manager.
        getSettings();
        gameCenter = getEngineGameCenterImpl();
        adManager = getEngineAdManagerImpl();
        softViewHandler = new SoftViewHandler(this);
        newsManager = new SoftNewsManager(this, new SoftHTMLNewsViewHelper(this));
        adManager.setNewsManager(newsManager);
        purchaseManager = settings.createPurchaseManager(this, EventBus.getInstance());
        gameWallHeader = getGameWallHeaderImpl(new GamewallHeaderCallbackInterface() {
        });
        Log.d(TAG, "Created " + APP_NAME_COMPACT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first, then fires its event id; listeners tell the
        // steps apart only by that id.
        EventBus.getInstance().fireEvent(-3, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The news manager resumes before the EventBus listeners are told.
        newsManager.onResume();
        EventBus.getInstance().fireEvent(0, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        newsManager.onPause();
        EventBus.getInstance().fireEvent(-2, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getInstance().fireEvent(-4, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().fireEvent(-6, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent is the event's data, so listeners receive it without the request or
        // result code.
        EventBus.getInstance().fireEvent(-1, data);
    }

    public static void sendMessage(String method, String message) {
        // Goes to the engine object named by ENGINE_OBJECT; method is the name of the engine-side
        // method that receives the string.
        UnityPlayer.UnitySendMessage(ENGINE_OBJECT, method, message);
    }

    public static void runOnUiThreadCustom(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current work
        // rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public SoftViewHandler getSoftViewHandler() {
        return softViewHandler;
    }

    /** The debug settings screen, with the ad switches. */
    public void showSettingsActivity() {
        startActivity(new Intent(this, AdsDebugSettingsActivity.class));
    }

    @EngineCallback
    public EngineAdManager getEngineAdManager() {
        return adManager;
    }

    @EngineCallback
    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    @EngineCallback
    public SoftNewsManager getNewsManager() {
        return newsManager;
    }

    @Override
    public synchronized ReportingAPI getReport() {
        // Made lazily under the lock, so at most one ReportingAPI exists per activity. Its
        // constructor adds one to the stored session count, so each activity counts once, on first
        // use.
        if (report == null) {
            report = new ReportingAPI(this);
        }
        return report;
    }

    @Override
    public void setNewsShownTime(long lastNewsDownloadTime) {
        // NewsState.canShow allows news only while this stored time is before its session start,
        // so storing a time blocks news for any session that began at or before it. apply writes
        // to disk in the background.
        getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putLong(NewsState.NEWS_SHOWN_TIME, lastNewsDownloadTime).apply();
    }
}
