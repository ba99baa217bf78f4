package com.ixtenix.talkingfriends.gui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtenix.engine.ads.EngineAdManagerCallback;

/**
 * The ad debug switches, kept in SharedPreferences and set on the debug settings screen, and the
 * debug buttons shown over the game in debug mode.
 */
public class AdsDebugUiUtils {
    static final String PREFS = "adsDebug";
    static final String IGNORE_ADS_TIMEOUTS = "ignoreAdsTimeouts";
    static final String DISABLE_HARD_CODED_AD_IDS = "disableHardCodedAdIds";
    private static final String BUTTONS_TAG = "adsDebugButtons";

    /** The app's context, kept when the ad manager first asks: the engine asks without one. */
    private static Context appContext;

    private static SharedPreferences prefs(EngineAdManagerCallback callback) {
        appContext = callback.getActivity().getApplicationContext();
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isDisableHardCodedAdIdsEnabled(EngineAdManagerCallback callback) {
        return prefs(callback).getBoolean(DISABLE_HARD_CODED_AD_IDS, false);
    }

    public static boolean isIgnoreAdsTimeoutsEnabled() {
        return appContext != null
                && appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(IGNORE_ADS_TIMEOUTS, false);
    }

    /** Adds the three buttons once per activity; later calls wire them again. */
    public static void showDebugBtns(View.OnClickListener interstitialListener, View.OnClickListener settingsListener,
                                     View.OnClickListener videoListener, EngineAdManagerCallback callback) {
        Activity activity = callback.getActivity();
        View decor = activity.getWindow().getDecorView();
        LinearLayout buttons = (LinearLayout) decor.findViewWithTag(BUTTONS_TAG);
        if (buttons == null) {
            buttons = new LinearLayout(activity);
            buttons.setTag(BUTTONS_TAG);
            buttons.addView(button(activity, "Interstitial"));
            buttons.addView(button(activity, "Settings"));
            buttons.addView(button(activity, "Video"));
            activity.addContentView(buttons, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        buttons.getChildAt(0).setOnClickListener(interstitialListener);
        buttons.getChildAt(1).setOnClickListener(settingsListener);
        buttons.getChildAt(2).setOnClickListener(videoListener);
    }

    private static Button button(Activity activity, String text) {
        Button button = new Button(activity);
        button.setText(text);
        return button;
    }
}
