package com.ixtenix.funnetworks;

/**
 * Build facts that the app's BuildConfig hands to the shared code when the activity starts.
 */
public class AppConfig {
    public static String BUILD_TYPE;
    public static String BUILD_VENDOR;
    public static boolean DEVEL;
    public static boolean RC;
}
