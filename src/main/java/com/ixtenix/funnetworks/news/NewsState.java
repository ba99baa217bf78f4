package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether news may still be shown in this session: a session begins when the state is made, and
 * the activity's setNewsShownTime stores when news was last shown.
 */
public class NewsState {
    public static final String NEWS_SHOWN_TIME = "newsShownTime";

    private final SharedPreferences prefs;
    private final long sessionStart;

    public NewsState(Activity activity) {
        prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        sessionStart = System.currentTimeMillis();
    }

    public boolean canShow() {
        return prefs.getLong(NEWS_SHOWN_TIME, 0) < sessionStart;
    }

    public void clearShownState() {
        prefs.edit().remove(NEWS_SHOWN_TIME).commit();
    }
}
