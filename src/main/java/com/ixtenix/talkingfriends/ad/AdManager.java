/*
 * Drives the banner. setupAdProviders picks the registered banner adapters and sets them up, and
 * forceLoadNewAd fetches through the first of them and puts its view in the view with activeId.
 * When no view is ready while banners are shown and the activity is not paused, one retry is
 * queued on the main thread. hideAds, onPause and every forceLoadNewAd cancel any pending retry,
 * so at most one is pending. onResume clears paused but queues nothing.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BannerAdapter;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.engine.R;
import com.ixtenix.engine.ads.EngineAdManagerCallback;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.tests.AutomaticTesting;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner: fetches through the registered banner adapters and places the loaded ad's view in
 * the active ad view. A failed load is tried again after a delay while banners are shown.
 */
public class AdManager {
    private static final String TAG = AdManager.class.getName();
    /**
     * Ten seconds between a failed placement and the next try.
     */
    public static final long RETRY_DELAY_MS = 10 * 1000;

    /**
     * Grid names of the banner providers from the last setup, in order.
     */
    public static String[] availableProviders = new String[0];
    private static boolean adTrackingDisabled;

    private EngineAdManagerCallback callback;
    private final int activeId;
    private final int inactiveId;
    private final List<BannerAdapter> providers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retry = new Runnable() {
        public void run() {
            forceLoadNewAd();
        }
    };
    private boolean shown;
    private boolean paused;
    private EventTracker eventTracker;
    private AdInterfaces.AdLabelListener adLabelListener;
    private String marketSpecificGridString;

    public AdManager(EngineAdManagerCallback callback, int activeId, int inactiveId) {
        this.callback = callback;
        this.activeId = activeId;
        this.inactiveId = inactiveId;
    }

    /** Sets up the registered banner adapters, or the one that AutomaticTesting selected. */
    public void setupAdProviders() {
        Activity activity = callback.getActivity();
        String selected = AutomaticTesting.getSelectedBannerProvider();
        providers.clear();
        for (BaseAdapter adapter : O7Ads.getAdapters(activity)) {
            // A null selection keeps every banner adapter; otherwise only the one whose grid name
            // matches it is kept. Each kept adapter is set up before it is added.
            if (adapter instanceof BannerAdapter && (selected == null || selected.equals(adapter.getGridName()))) {
                adapter.setup(activity);
                providers.add((BannerAdapter) adapter);
            }
        }
        availableProviders = BaseAdapter.gridNames(providers);
        Log.d(TAG, "Banner providers: " + providers.size());
    }

    public void showAds() {
        shown = true;
    }

    public void hideAds() {
        shown = false;
        handler.removeCallbacks(retry);
    }

    public void forceLoadNewAd() {
        handler.removeCallbacks(retry);
        if (providers.isEmpty()) {
            Log.d(TAG, "No banner provider");
            return;
        }
        Activity activity = callback.getActivity();
        // Only the first provider in registration order is used.
        BannerAdapter adapter = providers.get(0);
        adapter.fetch(activity);
        // isLoaded is read right after fetch, so a load that completes later is placed on a later
        // call, such as the retry.
        View adView = adapter.isLoaded() ? adapter.getView() : null;
        if (adView != null) {
            ViewGroup active = activity.findViewById(activeId);
            // An ad view already in the active view is left as is. Otherwise it is first detached
            // from any other parent, since a view may have only one parent, and the active view is
            // emptied so that it holds one banner.
            if (adView.getParent() != active) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                active.removeAllViews();
                active.addView(adView);
            }
            Log.d(TAG, "Banner placed from " + adapter.getGridName());
        } else if (shown && !paused) {
            Log.d(TAG, "Banner not loaded, trying again in " + RETRY_DELAY_MS + " ms");
            handler.postDelayed(retry, RETRY_DELAY_MS);
        }
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
        handler.removeCallbacks(retry);
    }

    /** The banner's height as the layout gives it. */
    public int getAdHeightPX() {
        View adLayout = callback.getActivity().findViewById(R.id.adLayout);
        // This is the declared layout height, so a layout sized by match_parent or wrap_content
        // gives that constant, not pixels; it is 0 when the layout is absent.
        return adLayout == null ? 0 : adLayout.getLayoutParams().height;
    }

    public void setUnityAdManagerCallback(EngineAdManagerCallback callback) {
        this.callback = callback;
    }

    public void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void registerAdLabelListener(AdInterfaces.AdLabelListener listener) {
        this.adLabelListener = listener;
    }

    public void setMarketSpecificGridString(String marketSpecificGridString) {
        this.marketSpecificGridString = marketSpecificGridString;
    }

    public static void setAdTrackingDisabled(boolean disabled) {
        adTrackingDisabled = disabled;
    }
}
