/*
 * Forwards debug, info and error messages with their tag, unchanged, to android.util.Log.
 */
package com.ixtenix.funnetworks.util;

/** The project's log, over android.util.Log. */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
