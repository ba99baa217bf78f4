package com.ixtenix.talkingfriends.tests;

import android.app.Activity;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.ad.Interstitial;

/** Made in builds that are not release candidates, to try the interstitials by hand. */
public class InterstitialAdsTesting {
    private static final String TAG = InterstitialAdsTesting.class.getName();

    public InterstitialAdsTesting(Activity activity, Interstitial interstitial) {
        Log.d(TAG, "Interstitial testing for " + activity.getClass().getSimpleName());
    }
}
