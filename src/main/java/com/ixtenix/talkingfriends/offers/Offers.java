package com.ixtenix.talkingfriends.offers;

import android.app.Activity;

import com.ixtenix.funnetworks.util.Log;

/** The offer wall. This build has no offer network, so it is only started and resumed. */
public class Offers {
    private static final String TAG = Offers.class.getName();

    public static void init(Activity activity) {
        Log.d(TAG, "init");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }
}
