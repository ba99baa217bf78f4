package com.ixtenix.funnetworks;

import android.content.Context;

public class FunNetworks {

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /** The grid stores this flag in "prefs" with the rest of its data. */
    public static boolean getUseApps2(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("useApps2", false);
    }
}
