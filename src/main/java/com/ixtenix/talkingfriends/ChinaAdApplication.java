/*
 * Chooses one ad provider for the process at startup and shuts it down on termination or memory
 * pressure. onCreate looks up BuildConfig.freePro in dimensionList and prefixes the result with
 * the com.ixtenix.talkingfriends.ad package. It then creates that class by reflection, enables all
 * ad types and registers the provider; for freePro "miad" that is XiaomiAdProvider. The provider
 * field is shared with providerExit, which the terminate and memory callbacks call before their
 * super calls.
 */
package com.ixtenix.talkingfriends;

import android.util.Log;

import com.ixtenix.engine.EngineApplication;
import com.ixtenix.talkingfriends.ad.BaseProvider;

import java.util.HashMap;
import java.util.Map;

public class ChinaAdApplication extends EngineApplication {
    private final String TAG = "LIBADS_" + ChinaAdApplication.class.getName();
    /**
     * Maps the BuildConfig.freePro flavor value to a simple class name in
     * com.ixtenix.talkingfriends.ad. onCreate loads that class by reflection, so a new provider
     * needs an entry here plus a BaseProvider subclass with a no-arg constructor.
     */
    protected final Map<String, String> dimensionList = new HashMap<>();
    private BaseProvider provider;

    public ChinaAdApplication() {
        dimensionList.put("oppoad", "OppoAdProvider");
        dimensionList.put("jinkead", "JinkeAdProvider");
        dimensionList.put("miad", "XiaomiAdProvider");
        dimensionList.put("baidad", "BaiduAdProvider");
        dimensionList.put("ad360", "Ad360Provider");
        dimensionList.put("gioneead", "GioneeadProvider");
        dimensionList.put("lenovoad", "LenovoProvider");
        dimensionList.put("ucad", "UcadProvider");
        dimensionList.put("noad", "NoAdProvider");
        dimensionList.put("vivoad", "VivoAdProvider");
        dimensionList.put("ucjinkead", "UcjinkeadProvider");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            String dimension = BuildConfig.freePro;
            String providerName = dimensionList.get(dimension);
            String vendor = BuildConfig.vendor;
            // The native library loads only when the vendor string contains one of these
            // substrings; the vendor string in BuildConfig here contains none of them, so the load
            // is skipped.
            if (vendor.contains("jinke") || vendor.contains("migu") || vendor.contains("jkwappay")) {
                Log.i(TAG, "vendor:  " +vendor);
                System.loadLibrary("megjb");
            }
            com.ixtenix.funnetworks.util.Log.i(TAG, "Application create dimension: " + dimension + " using provider: " + providerName);
            // An unmapped freePro gives a null providerName, so this asks for a class ending in
            // "null" and throws, and the catch leaves provider null.
            Class<?> cls = Class.forName("com.ixtenix.talkingfriends.ad." + providerName);
            provider = (BaseProvider) cls.newInstance();
            provider.setAdType(true, true, true);
            provider.register(this);
        } catch (Exception e) {
            com.ixtenix.funnetworks.util.Log.e(TAG, "Exception happen when set AD provider: " + e);
        }
    }

    /**
     * level only labels the log message; a null provider, left by a failed onCreate, is skipped,
     * and exceptions from exit are logged rather than thrown.
     */
    private void providerExit(int level) {
        try {
            if (provider != null) {
                provider.exit(this);
            }
        } catch (Exception e) {
            com.ixtenix.funnetworks.util.Log.e(TAG, "Exception happen when exit AD in level" + level + " Provider: " + e);
        }
    }

    @Override
    public void onTerminate() {
        providerExit(0);
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level exits the provider, and provider is never cleared, so later callbacks
        // call exit again on the same instance.
        providerExit(level);
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        providerExit(1);
        super.onLowMemory();
    }
}
