/*
 * Logs the activity's resume and pause as debug lines. The constructor keeps nothing from its
 * callback, and the class holds no other state.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.engine.ads.EngineAdManagerCallback;
import com.ixtenix.funnetworks.util.Log;

/** The offer network's session, which follows the activity's. */
public class W3iSessionManager {
    private static final String TAG = W3iSessionManager.class.getName();

    public W3iSessionManager(EngineAdManagerCallback callback) {
    }

    public void onResume() {
        Log.d(TAG, "session resumed");
    }

    public void onPause() {
        Log.d(TAG, "session paused");
    }
}
