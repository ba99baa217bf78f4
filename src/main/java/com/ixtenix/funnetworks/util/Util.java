/*
 * Static helpers: thread checks against the main looper, network state from ConnectivityManager,
 * file and package lookups, zip entry name cleaning, hex encoding, and reading JSON files with
 * Gson.
 */
package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Util {

    public static void ensureUiThread() {
        // A thread with no looper has a null myLooper, which never equals the main looper, so such
        // a thread throws here too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the UI thread");
        }
    }

    public static void ensureNotUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the UI thread");
        }
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checks only the active network's type, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; both callers then return
        // false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * Drops empty, "." and ".." parts and leading slashes, so that no entry leaves the folder it
     * is unpacked into.
     */
    public static String sanitizeZipEntryName(String name) {
        StringBuilder sb = new StringBuilder();
        // Splits on both slash kinds. Example: "../a//b\c" gives the parts "..", "a", "", "b", "c"
        // and returns "a/b/c". "/x" returns "x", and a name made only of dots and slashes returns
        // an empty string.
        for (String part : name.split("[/\\\\]")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static String convToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking to 0..255 keeps negative bytes at two digits: byte -1 gives "ff", and {10,
            // -1} gives "0aff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Reads the JSON file of that name from the app's files; null when there is none. */
    public static <T> T JSONToObj(Context context, String name, Class<T> cls) throws IOException {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, cls);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
