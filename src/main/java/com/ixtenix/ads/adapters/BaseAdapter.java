/*
 * Keeps one grid's adapter state for its network. Subclasses report load results through the onAd
 * hooks, which set the volatile loaded flag that the managers read after fetch. getGridParams
 * fills a subclass's params object by reflection from the map that O7Ads holds for this grid name.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * An ad network's adapter for one grid. It keeps the load state that its network reports, for the
 * manager that fetches and shows through it.
 */
public abstract class BaseAdapter<T extends BaseAdapter.GridParams> {
    private static final String TAG = BaseAdapter.class.getName();

    protected final Context context;
    private final String gridName;
    private final O7AdType adType;
    /**
     * Volatile because the network's callbacks may set it on a different thread from the one that
     * calls isLoaded.
     */
    protected volatile boolean loaded;

    public BaseAdapter(Context context, String gridName, O7AdType adType) {
        this.context = context;
        this.gridName = gridName;
        this.adType = adType;
    }

    public void setup(Activity activity) {
        Log.d(TAG, "setup " + gridName + " " + adType);
    }

    public abstract void fetch(Activity activity);

    public abstract void show(Activity activity);

    protected abstract T newGridParams();

    public abstract String getPlacementId();

    public String getGridName() {
        return gridName;
    }

    /** The adapters' grid names, in order: the provider names that the engine is given. */
    public static String[] gridNames(List<? extends BaseAdapter> adapters) {
        // Example: adapters with grids "a" then "b" give {"a", "b"}, and an empty list gives an
        // empty array.
        String[] names = new String[adapters.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = adapters.get(i).getGridName();
        }
        return names;
    }

    /** The grid's params from O7Ads, each set on the public String field of that name. */
    public T getGridParams() {
        T params = newGridParams();
        Map<String, String> values = O7Ads.getGridParams(gridName);
        // getFields lists public fields, inherited ones too. Only non-static String fields whose
        // name is a key are set, so a key with no such field, or an int field of that name, is
        // skipped. Example: values {appId=x} sets a public String appId to "x".
        for (Field field : params.getClass().getFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers()) && values.containsKey(field.getName())) {
                try {
                    field.set(params, values.get(field.getName()));
                } catch (IllegalAccessException e) {
                    // The field keeps the value that newGridParams gave it.
                    Log.e(TAG, "Grid param " + field.getName() + " not set: " + e);
                }
            }
        }
        return params;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected void onAdLoadFailed(O7LoadStatus status) {
        Log.d(TAG, gridName + " " + adType + " load failed: " + status);
        // A failed load clears a flag set by an earlier success, so isLoaded turns false.
        loaded = false;
    }

    protected void onAdLoadSuccess() {
        Log.d(TAG, gridName + " " + adType + " loaded");
        loaded = true;
    }

    protected void onAdShowSuccess() {
        Log.d(TAG, gridName + " " + adType + " shown");
    }

    protected void onAdClicked() {
        Log.d(TAG, gridName + " " + adType + " clicked");
    }

    protected void onAdClosed(boolean completed) {
        Log.d(TAG, gridName + " " + adType + " closed");
    }

    public abstract static class GridParams {
        protected abstract String getParams();
    }
}
