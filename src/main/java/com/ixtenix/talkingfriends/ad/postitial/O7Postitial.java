package com.ixtenix.talkingfriends.ad.postitial;

import android.app.Activity;
import android.app.Application;

import com.ixtenix.engine.ads.EngineAdManagerCallback;
import com.ixtenix.funnetworks.util.Log;

/** The quit ad, told when the app comes to the front and when it leaves it. */
public class O7Postitial {
    private static final String TAG = O7Postitial.class.getName();

    /** On quit, go to the home screen as Android asks, rather than end the app. */
    public static boolean beAndroidCompliant = true;

    private static EngineAdManagerCallback callback;

    public static void setupCallback(EngineAdManagerCallback adManagerCallback) {
        callback = adManagerCallback;
    }

    public static void init(Application application) {
        Log.d(TAG, "init");
    }

    public static void setup(Activity activity) {
        Log.d(TAG, "setup");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }
}
