package com.ixtenix.funnetworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixtenix.funnetworks.util.Log;

/**
 * Logs the app's reporting events, and counts sessions: each instance is one session.
 */
public class ReportingAPI {
    private static final String TAG = ReportingAPI.class.getName();

    private final Context context;
    private final long sessionStart;
    private final int sessionCount;
    private Handler logHandler;

    public ReportingAPI(Context context) {
        this.context = context;
        sessionStart = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        sessionCount = prefs.getInt("sessionCount", 0) + 1;
        prefs.edit().putInt("sessionCount", sessionCount).apply();
    }

    /** keyValues are pairs: a key, then its value. */
    public void logEvent(String event, String... keyValues) {
        StringBuilder sb = new StringBuilder("event ").append(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i(TAG, sb.toString());
    }

    /** Runs the task on the reporting thread, so it never holds up its caller. */
    public synchronized void runOnLogHandler(Runnable task) {
        if (logHandler == null) {
            HandlerThread thread = new HandlerThread("ReportingAPI");
            thread.start();
            logHandler = new Handler(thread.getLooper());
        }
        logHandler.post(task);
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    /** The grid stores the reporting URL in "prefs"; "" when it has none. */
    public String getReportingURLEncoded() {
        String url = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("reportingUrl", "");
        return url.isEmpty() ? "" : Uri.encode(url);
    }
}
