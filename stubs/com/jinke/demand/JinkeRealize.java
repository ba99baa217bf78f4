package com.jinke.demand;

import android.app.Activity;

/** Stand-in for the Jinke SDK: it keeps that it was started. */
public class JinkeRealize {
    private static boolean started;

    public static void Init(Activity activity) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
