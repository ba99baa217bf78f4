package com.ixtenix.ads;

import android.content.Context;

import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.funnetworks.util.Log;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The registered ad adapters, and each grid's params (its ids by name) that they read.
 */
public class O7Ads {
    private static final String TAG = O7Ads.class.getName();

    private static Set<BaseAdapter> adapters = new LinkedHashSet<>();
    private static final Map<String, Map<String, String>> gridParams = new HashMap<>();

    /** A copy of the registered set, to add to and hand back to registerProviders. */
    public static synchronized Set<BaseAdapter> getAdapters(Context context) {
        return new LinkedHashSet<>(adapters);
    }

    public static synchronized void registerProviders(Set<BaseAdapter> providers) {
        adapters = new LinkedHashSet<>(providers);
        Log.i(TAG, "Registered ad adapters: " + adapters.size());
    }

    public static synchronized void setGridParams(String gridName, Map<String, String> params) {
        gridParams.put(gridName, new HashMap<>(params));
    }

    /** The grid's params; empty when none were set. */
    public static synchronized Map<String, String> getGridParams(String gridName) {
        Map<String, String> params = gridParams.get(gridName);
        return params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }
}
