/*
 * Connects a game engine to banner, interstitial, premium floater, video clip, offer and postitial
 * ads, driven by engine callbacks and by activity lifecycle events from EventBus. The constructor
 * builds the shared callback, premium, clip manager and AdManager. The engine's setAdsEnabled then
 * runs setupAll on the UI thread: clips and offers are set up first, then optionally interstitial
 * and postitial, and finally start and resume events that arrived before clip setup are replayed.
 * Banner state is kept in flags (adsEnabled, adsRunning, adsShown, engineExpectsAdsVisible,
 * activityPaused), and a banner appears only when the engine and the lifecycle both allow it.
 * Results go back to the engine as EngineHelper.sendMessage strings such as
 * _NativeDialogCancelled.
 */
package com.ixtenix.engine.ads;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixtenix.engine.EngineCallback;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.EventPair;
import com.ixtenix.engine.R;
import com.ixtenix.engine.SoftViewHandler;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.o7interstitial.O7InterstitialManager;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.google.gson.JsonObject;
import com.ixtenix.talkingfriends.W3iSessionManager;
import com.ixtenix.talkingfriends.ad.AdInterfaces;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.ad.postitial.O7Postitial;
import com.ixtenix.talkingfriends.ad.premium.Premium;
import com.ixtenix.talkingfriends.clips.ClipManager;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.AdsDebugUiUtils;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.talkingfriends.tests.AutomaticTesting;
import com.ixtenix.talkingfriends.tests.InterstitialAdsTesting;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply onAppIdsSetup, which the constructor calls at most once, before the clip
 * manager and AdManager exist.
 */
public abstract class EngineAdManager implements EventListener, Premium.AdLoadedListener, AdInterfaces.AdLabelListener, AdInterfaces.FloaterListener {

    private static final String TAG = "EngineAdManager";

    protected EngineHelper activity;
    protected AdManager adManager;
    protected final ClipManager clipManager;
    protected final W3iSessionManager w3iSessionManager;

    /**
     * Changed only by setAdsEnabled; it gates banner resume and show, interstitial fetch, and
     * premium load, show and hide.
     */
    private boolean adsEnabled;
    protected boolean appIdsSetup;
    /**
     * True while the banner layout has been made visible, so repeated show or hide calls do
     * nothing until the state flips.
     */
    private boolean adsShown;
    /**
     * True between adManager.onResume in resumeAds and adManager.onPause in pauseAds.
     */
    private boolean adsRunning;
    private boolean activityPaused;
    /**
     * Last visibility the engine asked for while ads were enabled; it starts false, so no banner
     * appears until setBannerAdVisible(true).
     */
    private boolean engineExpectsAdsVisible;

    //for debug purposes
    protected InterstitialAdsTesting mInterstitialAdsTesting;

    /**
     * Set once in setupOffersAndVideoClips and never reset; volatile makes a write on one thread
     * visible to readers on others.
     */
    private volatile boolean clipsAndOffersSetupDone;
    /**
     * Set once at the end of setupAds; lifecycle handling reaches the interstitial and postitial
     * only after this is true.
     */
    private boolean adSetupDone;

    /**
     * Lifecycle events (started, resumed) received before clip and offer setup, kept in arrival
     * order and replayed by setupAll.
     */
    private LinkedHashSet<EventPair> preSetupEvents = new LinkedHashSet<EventPair>();

    protected Interstitial interstitial;
    protected Premium premium;
    /**
     * Guards premium and canShowPremium. It is reentrant because setReadyToShowFloaterAd holds it
     * while calling showPremium or hidePremium, which lock it again.
     */
    private ReentrantLock premiumAdLock = new ReentrantLock();
    private boolean canShowPremium;

    /**
     * Counted up by incPostitialRetrieved and cleared by resetPostitialRetrieved; isPostitialReady
     * checks it for a positive value.
     */
    private int nPostitialRetrieved;
    private EventTracker eventTracker;

    private EngineAdManagerCallback adManagerCallback;

    /**
     * Static, so every instance and the static setO7InterstitialAdReady share one value.
     */
    private static String lastO7InterstitialReadyAppId = null;

    private SoftNewsManager softNewsManager;


    /**
     * Order matters here: the callback must exist before setupAppIds reads it for the debug check,
     * and before the session manager and AdManager receive it. eventTracker is still null at this
     * point, so setEventTracker pushes it to adManager later.
     */
    public EngineAdManager(EngineHelper activity) {
        this.activity = activity;

        setupAdManagerCallback();

        setupAppIds();

        w3iSessionManager = new W3iSessionManager(adManagerCallback);
        clipManager = new ClipManager();
        clipManager.shouldCheckForZeroPoints(false);
        clipManager.setDefaultClipPoints(1);


        setupAdManager();

        // activity resumed, paused, destroyed
        EventBus.getInstance().addListener(0, this);
        EventBus.getInstance().addListener(-2, this);
        EventBus.getInstance().addListener(-6, this);

        // activity started, stopped
        EventBus.getInstance().addListener(-3, this);
        EventBus.getInstance().addListener(-4, this);
    }


    /**
     * Runs only when the activity is not paused, ads are enabled and ads are not already running.
     * It sends the debug flags to the engine, resumes adManager, then tries showAds, which still
     * needs engineExpectsAdsVisible.
     */
    public void resumeAds() {
        Logger.debug("==888==", activityPaused + " " + adsEnabled + " ");
        if(!activityPaused && adsEnabled && !adsRunning) {
            EngineHelper.sendMessage("_AdsDebugMode", Boolean.toString(getAdManagerCallback().isInDebugMode()));
            EngineHelper.sendMessage("_IgnoreAdsTimeouts",  Boolean.toString(AdsDebugUiUtils.isIgnoreAdsTimeoutsEnabled()));
            adManager.onResume();
            adsRunning = true;
            showAds();
            Logger.debug("adsResumed");
        }
    }

    /**
     * Without an adManager it only asserts that the activity is paused (junit Assert throws
     * otherwise) and returns. Otherwise it pauses only if running, then hides the banner.
     */
    public void pauseAds() {
        Logger.debug("==888==", "pauseAds");
        if(adManager == null) {
            Assert.assertTrue("App has not been paused!", activityPaused);
            return;
        }

        if(adsRunning) {
            adManager.onPause();
            adsRunning = false;
            Logger.debug("adsPaused");
            hideAds();
        }
    }

    /**
     * Needs the engine's request, enabled ads and a hidden banner. It shows adLayout if present
     * and forces a fresh ad load, so every show starts with a new ad.
     */
    protected void showAds() {
        Logger.debug("adsRunning: " + adsRunning + " adsEnabled: " + adsEnabled + " adsShown: " + adsShown + " engineExpectsAdsVisible: " + engineExpectsAdsVisible);
        if(engineExpectsAdsVisible && adsEnabled && !adsShown) {
            View v = activity.findViewById(R.id.adLayout);
            if(v != null) v.setVisibility(View.VISIBLE);
            adManager.showAds();
            adManager.forceLoadNewAd();
            adsShown = true;
            Logger.debug("adsShown");
        }
    }

    /**
     * INVISIBLE keeps the layout's space, so the engine's view does not reflow when the banner
     * hides.
     */
    protected void hideAds() {
        Logger.debug("");

        hideAds(View.INVISIBLE);
    }

    /**
     * No-op unless the banner is shown; the visibility value is applied to adLayout only.
     */
    private void hideAds(int visibility) {
        Logger.debug("");

        if(adsShown) {
            View v = activity.findViewById(R.id.adLayout);
            if(v != null) v.setVisibility(visibility);
            adManager.hideAds();
            adsShown = false;
            Logger.debug("adsHidden");
        }
    }

    /**
     * Runs once. When the debug option disables hardcoded IDs, onAppIdsSetup is skipped but
     * appIdsSetup is still set, so it is not retried. Premium is created under premiumAdLock, like
     * every other premium access.
     */
    private void setupAppIds() {
        if(!appIdsSetup) {
            if (!AdsDebugUiUtils.isDisableHardCodedAdIdsEnabled(getAdManagerCallback())) {
                onAppIdsSetup();
            } else {
                Logger.debug(TAG, "Will not init hardcoded AD ids.");
            }
            appIdsSetup = true;
            premiumAdLock.lock();
            premium = new Premium();
            premium.setFloaterListener(this);
            premiumAdLock.unlock();
        }
    }

    protected abstract void onAppIdsSetup();

    /**
     * Called right after setupAds finishes. A resume that arrived before adSetupDone made onResume
     * skip O7Postitial, so this forwards it now if the activity is still counted as resumed.
     */
    private void postitialOnResume() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (nResumed != 0) {
                    O7Postitial.onResume(activity);
                }
            }
        });
    }


    /**
     * Resume count minus pause count, changed only on the UI thread. O7Postitial sees only the 0→1
     * and 1→0 transitions: for example, resume, resume, pause leaves 1, and only the first resume
     * is forwarded.
     */
    private int nResumed;

    private void onResume() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (nResumed++ == 0 && adSetupDone) {
                    O7Postitial.onResume(activity);
                }
            }
        });
    }

    private void onPause() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (--nResumed == 0 && adSetupDone) {
                    O7Postitial.onPause(activity);
                }
            }
        });
    }

    /**
     * Runs once. The callback and adManager are ensured first, because the Interstitial and
     * O7Postitial receive the callback. O7Postitial gets its callback before init and setup. The
     * testing helper exists only when AppConfig.RC is false.
     */
    public void setupAds() {
        if (!adSetupDone) {
            Logger.debug("");

            setupAdManagerCallback();
            setupAdManager();

            interstitial = new Interstitial(adManagerCallback);

            if (!AppConfig.RC) {
                mInterstitialAdsTesting = new InterstitialAdsTesting(activity, interstitial);
            }



            O7Postitial.setupCallback(adManagerCallback);
            O7Postitial.init(activity.getApplication());
            O7Postitial.setup(activity);

            adSetupDone = true;
            postitialOnResume();
        }
    }

    /**
     * Creates AdManager only once but reapplies the callback, tracker, label listener and grid
     * string on every call. A later call therefore picks up an eventTracker set in the meantime.
     */
    private void setupAdManager() {
        if (adManager == null) {
            adManager = new AdManager(adManagerCallback, R.id.activead, R.id.inactivead);
        }
        adManager.setUnityAdManagerCallback(adManagerCallback);
        adManager.setEventTracker(eventTracker);
        adManager.registerAdLabelListener(this);
        adManager.setMarketSpecificGridString(activity.getSettings().getMarketSpecificGridString());
    }

    /**
     * Runs once; clipManager.setup may be repeated later through setupClips.
     */
    private void setupOffersAndVideoClips() {
        if (!clipsAndOffersSetupDone) {
            Logger.debug("");

            setupAdManagerCallback();
            setupAdManager();

            clipManager.setup();

            clipsAndOffersSetupDone = true;
        }
    }

    /**
     * Replay happens after the setup flags are set, so onEvent handles queued events instead of
     * queuing them again. With enableAds false, adSetupDone stays false, so a replayed resume only
     * resumes the session, clips and offers. The banner height is reported only when ads are
     * enabled.
     */
    private void setupAll(boolean enableAds) {
        Logger.debug("");

        setupOffersAndVideoClips();
        if (enableAds) {
            setupAds();
        }

        for (EventPair i: preSetupEvents) {
            onEvent(i.eventId, i.data);
        }
        preSetupEvents.clear();

        if (enableAds) {
            onBannerAdExpanded();
        }
    }


    /**
     * Lazily creates the single callback that every subsystem shares.
     */
    private void setupAdManagerCallback() {
        if (adManagerCallback == null) {
            adManagerCallback = new EngineAdManagerCallback(activity, this);
        }
    }

    /**
     * Skips loading while any startShowingVideoClip call is in progress, as counted by
     * clipMonitor.
     */
    @EngineCallback
    public void startLoadingVideoClip() {
        Logger.debug(TAG, "startLoadingVideoClip() loadClip");
        Logger.debug("==456==", "+ Load clip.");
        try {
            if (clipMonitor.isInShowClipCall()) {
                Logger.debug("==456==", "  Show clip call in progress, won't load a new one.");
                return;
            }
            clipManager.loadClip();
        } finally {
            Logger.debug("==456==", "- Load clip.");
        }
    }

    /**
     * Counts show-clip calls in progress. The methods are synchronized because entry happens on
     * the engine's thread and exit on the UI thread or a worker thread.
     */
    private static class ClipMonitor {
        private int nClipShown;

        private synchronized void enterShowClipCall() {
            ++nClipShown;
            Logger.debug("==456==", "+ nClipShown = " + nClipShown);
        }

        private synchronized void exitShowClipCall() {
            --nClipShown;
            Logger.debug("==456==", "- nClipShown = " + nClipShown);
        }

        private synchronized boolean isInShowClipCall() {
            Logger.debug("==456==", "  nClipShown > 0 ? " + (nClipShown > 0));
            return nClipShown > 0;
        }
    }

    private ClipMonitor clipMonitor = new ClipMonitor();

    /**
     * The count is raised before posting to the UI thread, so a load that arrives meanwhile is
     * skipped. Every path lowers it exactly once: on the UI thread when paused (with no cancel
     * message), otherwise in finally on a new thread. A showClip result of false tells the engine
     * _NativeDialogCancelled.
     */
    @EngineCallback
    public void startShowingVideoClip() {
        clipMonitor.enterShowClipCall();

        EngineHelper.runOnUiThreadCustom(new Runnable() {
            public void run() {
                if (activityPaused) {
                    clipMonitor.exitShowClipCall();
                } else {
                    new Thread() {
                        public void run() {
                            Logger.debug(TAG, "startShowingVideoClip: showClip");
                            try {
                                boolean shown = clipManager.showClip();
                                Logger.debug(TAG, "startShowingVideoClip: showClip will be shown: " + shown);
                                if (!shown) {
                                    EngineHelper.sendMessage("_NativeDialogCancelled", "");
                                }
                            } finally {
                                clipMonitor.exitShowClipCall();
                            }
                        }
                    }.start();
                }
            }
        });
    }

    @Deprecated
    @EngineCallback
    public void setInterstitialProvider(String provider) {
        Logger.debug(TAG, "setInterstitialProvider to: " + provider);
        interstitial.setManuallySelectedProvider(provider);
    }

    @Deprecated
    @EngineCallback
    public String[] getInterstitialProviders() {
        return Interstitial.getAvailableProviders();
    }

    public Interstitial getInterstitial() {
        return interstitial;
    }

    /**
     * Must run on the UI thread. Ads are paused around provider setup, and resumeAds restarts them
     * only if the activity is resumed and ads are enabled.
     */
    protected void setupAdProviders() {
        Util.ensureUiThread();
        pauseAds();
        adManager.setupAdProviders();
        resumeAds();
    }

    @EngineCallback
    public void fetchInterstitial() {
        // Fetch is skipped when ads are disabled or setupAds has not run yet.
        if (adsEnabled) {
            Logger.debug(TAG, "startLoadingInterstitial()");
            if (interstitial != null)
                interstitial.fetchAd();
        }
    }


    public W3iSessionManager getW3iSessionManager() {
        return w3iSessionManager;
    }

    public AdManager getAdManager() {
        return adManager;
    }


    public int getClipAmount() {
        return clipManager.getClipAmount();
    }

    public boolean canClipOnlyGiveGC() {
        return clipManager.canOnlyGiveGC();
    }


    /**
     * Runs on the UI thread. Disabling still runs setupAll(false), which sets up clips and offers
     * and replays queued events without ad setup. Enabling also rebuilds the providers through
     * setupAdProviders.
     */
    @EngineCallback
    public void setAdsEnabled(final boolean enable) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            public void run() {
                Logger.debug("setAdsEnabled: " + enable);
                adsEnabled = enable;
                setupAll(enable);
                if (enable) {
                    setupAdProviders();
                }
            }
        });
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }


    /**
     * Ignored entirely while ads are disabled, so engineExpectsAdsVisible keeps its earlier value.
     */
    @EngineCallback
    public void setBannerAdVisible(final boolean visible) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            public void run() {
                Logger.debug("setBannerAdVisible " + visible + " adsEnabled: " + adsEnabled);

                if(adsEnabled) {
                    engineExpectsAdsVisible = visible;
                    if (visible) {
                        showAds();
                    } else {
                        hideAds();
                    }
                }
            }
        });
    }

    /**
     * Reports the banner height in pixels to the engine as a decimal string.
     */
    private void onBannerAdExpanded() {
        int height = adManager.getAdHeightPX();
        Logger.debug("==730==", "onBannerAdExpanded = " + height);
        EngineHelper.sendMessage("_SetBannerAdHeight", "" + height);
    }

    /**
     * The label height is added to the banner height; for example, a 100 px banner with h = 20
     * sends "120".
     */
    @Override
    public void adLabelHeightChanged(int h) {
        int height = adManager.getAdHeightPX() + h;
        Logger.debug("==730==", "adLabelHeightChanged = " + height);
        EngineHelper.sendMessage("_SetBannerAdHeight", "" + height);
    }

    /**
     * Offers.init runs on the calling thread. Provider setup is posted to the UI thread and runs
     * only if ads are enabled when the post executes.
     */
    public GridManager.AdProvidersCallback getAdProviderCallback() {
        return new GridManager.AdProvidersCallback() {
            public void setupAdProviders(final String adProviderPriority, final boolean shouldReset) {

                Offers.init(activity);

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (adsEnabled) {
                            EngineAdManager.this.setupAdProviders();
                        }
                    }
                });
            }
        };
    }

    /**
     * On the UI thread, the engine gets _NativeDialogCancelled when the activity is paused,
     * interstitial is absent, showAd returns false, or ads are disabled (even if an ad was shown).
     */
    @EngineCallback
    public void startShowingInterstitialAd() {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            public void run() {
                Logger.debug(TAG, "startShowingInterstitial()");
                if (activity == null || !activityPaused) {
                    // interstitial is null until setupAds runs, and then nothing is shown.
                    boolean shown = interstitial != null && getInterstitial().showAd();
                    Logger.debug(TAG, "startShowingInterstitial(): will be shown: " + shown);
                    if (!adsEnabled || !shown) {
                        EngineHelper.sendMessage("_NativeDialogCancelled", "");
                    }
                } else {
                    EngineHelper.sendMessage("_NativeDialogCancelled", "");
                }
            }
        });
    }

    /**
     * Stop and destroy reach the interstitial only after ad setup. Start and resume are queued
     * until clips and offers are set up. Pause is never queued.
     */
    @Override
    public void onEvent(int eventId, Object eventData) {
        switch (eventId) {
            case -4: // activity stopped
                if(adSetupDone) {
                    getInterstitial().onStop(activity);
                }
                break;
            case -3: // activity started
                if(clipsAndOffersSetupDone) {
                    if(adSetupDone) {
                        getInterstitial().onStart(activity);
                    }

                } else {
                    preSetupEvents.add(new EventPair(eventId, eventData));
                }
                break;
            case -6: // activity destroyed
                if(adSetupDone) {
                    getInterstitial().onDestroy(activity);
                }
                break;
            case -2: // activity paused
                // Set first so that resumeAds and startShowingInterstitialAd, which check it, see
                // the pause at once.
                activityPaused = true;
                if(adSetupDone) {
                    pauseAds();
                    getInterstitial().onPause(activity);
                    getInterstitial().hideAd();
                    hidePremium();
                }

                if(clipsAndOffersSetupDone) {
                    w3iSessionManager.onPause();
                    clipManager.onPause();
                }

                // Called even before any setup, so the nResumed count tracks every pause.
                onPause();
                break;
            case 0: // activity resumed
                // Cleared before resumeAds, whose guard requires a resumed activity.
                activityPaused = false;
                if (clipsAndOffersSetupDone) {
                    if (adSetupDone) {
                        resumeAds();
                        getInterstitial().onResume(activity);
                    }

                    w3iSessionManager.onResume();
                    clipManager.onResume();
                    Offers.onResume();

                    onResume();
                } else {
                    preSetupEvents.add(new EventPair(eventId, eventData));
                }
                // Runs on every resume event, including ones that are queued.
                showDebugBtns();
                break;
        }
    }

    /**
     * Premium calls this when an ad finishes loading; it shows at the idle position only if the
     * engine said it is ready.
     */
    @Override
    public void adLoaded() {
        Logger.debug("==320==", "adLoaded");
        if (canShowPremium) {
            showPremium("o7_ad_pos_idle_anims");
        }
    }

    /**
     * Needs enabled ads and a premium; callers here already hold premiumAdLock.
     */
    private void loadPremium() {
        if (adsEnabled) {
            if (premium != null)
                premium.loadAd(this);
        }
    }

    public boolean showPremium(String position) {
        return showPremium(position, null);
    }

    /**
     * Returns false when ads are disabled or premium is absent. The lock stops a concurrent hide
     * or readiness change from interleaving with the show.
     */
    private boolean showPremium(String position, Premium.Listener listener) {
        premiumAdLock.lock();
        try {
            if (!adsEnabled)       return false;
            if(premium == null)    return false;

            return premium.showAd(position, listener);

        } finally {
            premiumAdLock.unlock();
        }
    }

    private void hidePremium() {
        premiumAdLock.lock();
        try {
            if (!adsEnabled)       return;
            if(premium == null)    return;
            premium.hideAd();

        } finally {
            premiumAdLock.unlock();
        }
    }

    /**
     * Runs on a new thread, holding the lock across the flag change and the load or show. When
     * ready, it loads and tries an immediate show; if nothing is loaded yet, adLoaded shows the ad
     * later.
     */
    @EngineCallback
    public void setReadyToShowFloaterAd(final boolean ready) {
        new Thread(new Runnable() {
            public void run() {
                premiumAdLock.lock();
                try {
                    Logger.debug("==320==", "setReadyToShowFloaterAd = "  + ready);
                    if (!ready) {
                        canShowPremium = false;
                        hidePremium();
                    } else {
                        canShowPremium = true;
                        loadPremium();
                        showPremium("o7_ad_pos_idle_anims");
                    }
                } finally {
                    premiumAdLock.unlock();
                }
            }
        }).start();
    }

    @EngineCallback
    public void setAdTrackingDisabled(boolean disable) {
        Logger.debug("==320==", "setAdTrackingDisabled = "  + disable);
        // The setting is static in AdManager, but it is applied only once an instance exists.
        if (adManager != null)
            AdManager.setAdTrackingDisabled(disable);
    }

    public EngineAdManagerCallback getAdManagerCallback() {
        return adManagerCallback;
    }

    /**
     * Repeats clip setup only after the first setup in setupOffersAndVideoClips.
     */
    public void setupClips() {
        if (clipsAndOffersSetupDone) {
            clipManager.setup();
        }
    }

    /**
     * In debug mode only, wires three buttons: interstitial (fetch, then show), settings (open the
     * activity and log StateHistory from the player prefs), and video (load, then show).
     */
    private void showDebugBtns() {
        if (!getAdManagerCallback().isInDebugMode()) {
            Logger.debug(TAG, "[showDebugBtns]: returning, not in debug mode");
            return;
        }

        Logger.debug(TAG, "[showDebugBtns]: showing Debug bts, as debug mode is on");

        View.OnClickListener interstitialBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchInterstitial();
                startShowingInterstitialAd();
            }
        };

        View.OnClickListener settingsBtnListener = new View.OnClickListener() {
            public void onClick(View v) {
                activity.showSettingsActivity();
                String history= activity.getSharedPreferences(
                        activity.getPackageName() + ".v2.playerprefs"
                        , Context.MODE_PRIVATE
                ).getString("StateHistory", "noData");
                Logger.debug("stateHistory", history);
            }
        };

        View.OnClickListener videoBtnListener = new View.OnClickListener() {
            public void onClick(View v) {
                clipManager.loadClip();
                startShowingVideoClip();
            }
        };

        AdsDebugUiUtils.showDebugBtns(interstitialBtnListener, settingsBtnListener, videoBtnListener, getAdManagerCallback());
    }

    /**
     * Stored for setupAdManager, and applied right away if adManager already exists.
     */
    public void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
        if (adManager != null)
            adManager.setEventTracker(eventTracker);
    }

    public void setNewsManager(SoftNewsManager softNewsManager) {
        this.softNewsManager = softNewsManager;
        O7InterstitialManager.setNewsManager(softNewsManager);
    }

    public void resetPostitialRetrieved() {
        nPostitialRetrieved = 0;
    }

    public void incPostitialRetrieved() {
        ++nPostitialRetrieved;
    }

    /**
     * True once at least one postitial has been retrieved since the last reset.
     */
    @EngineCallback
    public boolean isPostitialReady() {
        boolean res = nPostitialRetrieved > 0;

        Logger.debug("==330==", "isPostitialReady: " + res);

        return res;
    }

    /**
     * Returns true when the callback's custom ad handles quitting, or when beAndroidCompliant is
     * set and the home screen is launched on the UI thread. Returns false otherwise, leaving the
     * quit to the engine.
     */
    @EngineCallback
    public boolean quitWithPostitial() {
        boolean res = true;

        if(!adManagerCallback.quitWithCustomAd()) {
            Logger.debug("==800==", "beAndroidCompliant = " + O7Postitial.beAndroidCompliant);

            if(O7Postitial.beAndroidCompliant) {
                EngineHelper.runOnUiThreadCustom(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                    }
                });
            } else {
                res = false;
            }
        }

        return res;
    }


    @Override
    public void floaterShown() {
        Logger.debug("==850==", "floaterShown");
    }

    @Override
    public void floaterHidden() {
        Logger.debug("==850==", "floaterHidden");
    }

    @EngineCallback
    public void PrepareO7InterstitialAd(final String urlPrefix, final String channelId) {
        // Cleared on the calling thread at once, before the UI-thread preload starts.
        lastO7InterstitialReadyAppId = null;
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                activity.getSoftViewHandler()
                        .getInterstitialManager()
                        .preloadInterstitialAsync(urlPrefix, channelId);
            }
        });
    }

    /**
     * Always returns true at once. A failure to open the O7 interstitial soft view is reported
     * later as _NativeDialogCancelled.
     */
    @EngineCallback
    public boolean OpenO7InterstitialAd(final String channelId) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                // Before opening, tells the engine this channel is not ready and clears the last
                // ready app ID.
                setO7InterstitialAdReady(channelId, null, false);

                if (activity.getSoftViewHandler().checkAndOpenSoftView(SoftViewHandler.O7_INTERSTITIAL) == null) {
                    EngineHelper.sendMessage("_NativeDialogCancelled", "");
                }
            }
        });
        return true;
    }

    /**
     * Returns the one shared value, whatever channelId is passed.
     */
    @EngineCallback
    public String LastO7InterstitialReadyAppId(String channelId) {
        return lastO7InterstitialReadyAppId;
    }

    /**
     * For channel "main" with ready true, it sends {"id":"main","ready":true}; appId is stored but
     * not sent.
     */
    public static void setO7InterstitialAdReady(String channelId, String appId, boolean ready) {
        lastO7InterstitialReadyAppId = appId;
        JsonObject json = new JsonObject();
        json.addProperty("id", channelId);
        json.addProperty("ready", ready);
        EngineHelper.sendMessage("_SetO7InterstitialAdReady", json.toString());
    }

    @EngineCallback
    public void setAdProvider(int adType, String provider) {
        // Unknown integers map to null and are logged and ignored; a known type only records the
        // chosen provider with AutomaticTesting.
        AdType type = AdType.getTypeFromInt(adType);

        Logger.debug(TAG, "setAdProvider: adType = " + adType + ", type = " + type + ", provider = " + provider);

        if (type == null) {
            Logger.error(TAG, "No ad type found for adType = " + adType);
            return;
        }

        switch(type) {
            case banner: {
                AutomaticTesting.setSelectedBannerProvider(provider);
                break;
            }
            case interstitial: {
                AutomaticTesting.setSelectedInterstitialProvider(provider);
                break;
            }
            case video: {
                AutomaticTesting.setSelectedVideoProvider(provider);
                break;
            }
            default: {
                Logger.error(TAG, "No ad type found for adType = " + adType);
                break;
            }
        }

    }

    @EngineCallback
    public String getAdProviders(int adType) {
        // Returns JSON such as {"adProviders":["a","b"]}, or null for an unknown type or a JSON
        // failure.
        AdType type = AdType.getTypeFromInt(adType);

        Logger.debug(TAG, "getAdProviders: adType = " + adType + ", type = " + type);

        if (type == null) {
            Logger.error(TAG, "No ad type found for adType = " + adType);
            return null;
        }

        String[] providers;

        switch(type) {
            case banner: {
                providers = AdManager.availableProviders;
                break;
            }
            case interstitial: {
                providers = Interstitial.getAvailableProviders();
                break;
            }
            case video: {
                providers = ClipManager.getAvailableProviders();
                break;
            }
            default: {
                Logger.error(TAG, "No ad type found for adType = " + adType);
                return null;
            }
        }

        String res;
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for(String provider: providers) {
                array.put(provider);
            }
            json.put("adProviders", array);
            res = json.toString();
            Logger.info(TAG, "getAdProviders: json = " + res);
        } catch (JSONException e) {
            Logger.error(TAG, "getAdProviders: couldn't generate JSON: " + e.getMessage());
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    /**
     * Sends {"adType":1,"provider":"x"} to the engine as _AdShown; a JSON failure is only logged.
     */
    @EngineCallback
    public void adShown(int adType, String provider) {
        Logger.debug(TAG, "adShown: adType = " + adType + ", name = " + provider);
        try {
            JSONObject json = new JSONObject();
            json.put("adType", adType);
            json.put("provider", provider);
            Logger.info(TAG, "adShown: json = " + json.toString());
            EngineHelper.sendMessage("_AdShown", json.toString());
        } catch (JSONException e) {
            Logger.error(TAG, "adShown: couldn't generate JSON: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The integer codes are the adType values the engine passes to setAdProvider, getAdProviders
     * and adShown.
     */
    public enum AdType {
        banner(0),
        interstitial(1),
        video(2);

        private int adType;

        AdType(int adType) {
            this.adType = adType;
        }

        public int getAdType() {
            return adType;
        }

        /**
         * Linear search over the three constants; any other value, such as 3, gives null.
         */
        public static AdType getTypeFromInt(int adType) {
            for(AdType type: values()) {
                if(type.adType == adType) {
                    return type;
                }
            }
            return null;
        }
    }

}
