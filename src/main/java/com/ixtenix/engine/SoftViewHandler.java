package com.ixtenix.engine;

import android.app.Activity;
import android.view.View;

import com.ixtenix.funnetworks.o7interstitial.O7InterstitialManager;
import com.ixtenix.funnetworks.util.Log;

/** Opens the native views that the engine asks for by id. */
public class SoftViewHandler {
    private static final String TAG = SoftViewHandler.class.getName();
    /** The O7 interstitial's native dialog. */
    public static final int O7_INTERSTITIAL = -7;

    private final O7InterstitialManager interstitialManager;

    public SoftViewHandler(Activity activity) {
        interstitialManager = new O7InterstitialManager(activity);
    }

    public O7InterstitialManager getInterstitialManager() {
        return interstitialManager;
    }

    /** The view opened for that id, or null when there is nothing to open. */
    public View checkAndOpenSoftView(int id) {
        if (id == O7_INTERSTITIAL) {
            return interstitialManager.showPreloaded();
        }
        Log.d(TAG, "No soft view for id " + id);
        return null;
    }
}
