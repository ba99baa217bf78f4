package com.ixtenix.talkingfriends.clips;

import com.ixtenix.funnetworks.util.Log;

/**
 * Video clips and the points that one gives. This build registers no video adapter, so no clip
 * loads and none shows.
 */
public class ClipManager {
    private static final String TAG = ClipManager.class.getName();

    private boolean checkForZeroPoints = true;
    private int defaultClipPoints;

    public static String[] getAvailableProviders() {
        return new String[0];
    }

    public void shouldCheckForZeroPoints(boolean check) {
        checkForZeroPoints = check;
    }

    public void setDefaultClipPoints(int points) {
        defaultClipPoints = points;
    }

    public void setup() {
        Log.d(TAG, "setup: no video provider in this build");
    }

    public void loadClip() {
        Log.d(TAG, "loadClip: no video provider");
    }

    /** True when a clip will be shown. */
    public boolean showClip() {
        Log.d(TAG, "showClip: no clip loaded");
        return false;
    }

    /** The points that one clip gives. */
    public int getClipAmount() {
        return defaultClipPoints;
    }

    /** A clip gives game currency alone unless zero points are checked for and found. */
    public boolean canOnlyGiveGC() {
        return !checkForZeroPoints || defaultClipPoints > 0;
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }
}
