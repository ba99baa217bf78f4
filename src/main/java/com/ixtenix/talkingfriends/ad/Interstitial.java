/*
 * Collects the fullpage adapters that O7Ads returns for the activity, publishes their grid names
 * statically, and sends each fetch and show to one adapter picked afresh on every call. The pick
 * is the manually set name if there is one, else the AutomaticTesting interstitial name, else the
 * first adapter when both are null. An adapter gets setup only on its first fetch. The lifecycle
 * callbacks log and keep the activity they receive, and later fetch and show calls use that
 * activity.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.adapters.FullpageAdapter;
import com.ixtenix.engine.ads.EngineAdManagerCallback;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.tests.AutomaticTesting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Interstitials through the registered fullpage adapters: the one chosen by hand, else the one
 * that AutomaticTesting selected, else the first.
 */
public class Interstitial {
    private static final String TAG = Interstitial.class.getName();

    /**
     * Static, so the most recently constructed Interstitial overwrites it; it stays an empty array
     * until one is built.
     */
    private static String[] availableProviders = new String[0];

    private final List<FullpageAdapter> providers = new ArrayList<>();
    /**
     * Adapters that have had setup called, so setup runs once per adapter before its first fetch.
     */
    private final Set<FullpageAdapter> setUp = new HashSet<>();
    private Activity activity;
    private String manuallySelectedProvider;

    public Interstitial(EngineAdManagerCallback callback) {
        activity = callback.getActivity();
        for (BaseAdapter adapter : O7Ads.getAdapters(activity)) {
            if (adapter instanceof FullpageAdapter) {
                providers.add((FullpageAdapter) adapter);
            }
        }
        availableProviders = BaseAdapter.gridNames(providers);
    }

    public static String[] getAvailableProviders() {
        return availableProviders;
    }

    public void setManuallySelectedProvider(String provider) {
        manuallySelectedProvider = provider;
    }

    private FullpageAdapter chosenProvider() {
        // A manual choice hides the AutomaticTesting choice completely, even when that choice
        // names no registered adapter.
        String name = manuallySelectedProvider != null ? manuallySelectedProvider : AutomaticTesting.getSelectedInterstitialProvider();
        for (FullpageAdapter adapter : providers) {
            // A null name matches the first adapter. A name that matches no grid name gives null:
            // with adapters named "miad", a manual "other" makes fetch log and return, and show
            // return false.
            if (name == null || name.equals(adapter.getGridName())) {
                return adapter;
            }
        }
        return null;
    }

    public void fetchAd() {
        FullpageAdapter adapter = chosenProvider();
        if (adapter == null) {
            Log.d(TAG, "No interstitial provider");
            return;
        }
        // Set.add is true only when the adapter was not already present.
        if (setUp.add(adapter)) {
            adapter.setup(activity);
        }
        adapter.fetch(activity);
    }

    /** True only when a loaded ad was shown. */
    public boolean showAd() {
        FullpageAdapter adapter = chosenProvider();
        // An adapter that has not loaded yet gives false without starting a fetch, so a caller
        // must call fetchAd first.
        if (adapter == null || !adapter.isLoaded()) {
            return false;
        }
        adapter.show(activity);
        return true;
    }

    /** The Mi interstitial closes itself; nothing of ours stands over the game. */
    public void hideAd() {
        Log.d(TAG, "hideAd");
    }

    /**
     * Every lifecycle callback replaces the kept activity, so later fetches and shows use the one
     * passed in most recently.
     */
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        this.activity = activity;
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        this.activity = activity;
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        this.activity = activity;
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        this.activity = activity;
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        this.activity = activity;
    }
}
