/*
 * Gives the floater ad calls that only log. loadAd never calls its listener, showAd returns false
 * for every position, and hideAd does nothing else.
 */
package com.ixtenix.talkingfriends.ad.premium;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.ad.AdInterfaces;

/**
 * The floater ad. This build has no floater network, so nothing loads and nothing shows.
 */
public class Premium {
    private static final String TAG = Premium.class.getName();

    /**
     * Set by setFloaterListener but not read by any method here.
     */
    private AdInterfaces.FloaterListener floaterListener;

    public interface AdLoadedListener {
        void adLoaded();
    }

    public interface Listener {
    }

    public void setFloaterListener(AdInterfaces.FloaterListener floaterListener) {
        this.floaterListener = floaterListener;
    }

    /**
     * The listener is never called, so code that waits for adLoaded gets nothing back from this
     * method.
     */
    public void loadAd(AdLoadedListener listener) {
        Log.d(TAG, "No floater ad in this build");
    }

    public boolean showAd(String position, Listener listener) {
        Log.d(TAG, "No floater ad to show at " + position);
        return false;
    }

    public void hideAd() {
        Log.d(TAG, "No floater ad to hide");
    }
}
