/*
 * Holds three static provider names that other code reads. Interstitial uses the interstitial name
 * whenever no manual choice is set.
 */
package com.ixtenix.talkingfriends.tests;

/** The ad providers that the engine selected; null leaves the choice to the ad classes. */
public class AutomaticTesting {
    /**
     * Volatile, so a name set on one thread is seen by reads on another thread.
     */
    private static volatile String selectedBannerProvider;
    private static volatile String selectedInterstitialProvider;
    private static volatile String selectedVideoProvider;

    public static void setSelectedBannerProvider(String provider) {
        selectedBannerProvider = provider;
    }

    public static String getSelectedBannerProvider() {
        return selectedBannerProvider;
    }

    public static void setSelectedInterstitialProvider(String provider) {
        selectedInterstitialProvider = provider;
    }

    public static String getSelectedInterstitialProvider() {
        return selectedInterstitialProvider;
    }

    public static void setSelectedVideoProvider(String provider) {
        selectedVideoProvider = provider;
    }
}
