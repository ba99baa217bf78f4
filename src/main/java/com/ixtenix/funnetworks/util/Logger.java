/*
 * Forwards messages to android.util.Log at debug, info and error levels. The debug overload
 * without a tag logs under the fixed tag "Logger", and one error overload also logs a throwable's
 * stack trace.
 */
package com.ixtenix.funnetworks.util;

/** The project's log in the form the engine code calls it, over android.util.Log. */
public class Logger {
    private static final String TAG = "Logger";

    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
