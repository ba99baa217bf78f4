package com.ixtenix.funnetworks.grid;

public class GridManager {
    /** Set while a grid download runs; the news is neither checked nor loaded meanwhile. */
    private static volatile boolean downloading;

    public static boolean isDownloading() {
        return downloading;
    }

    public interface AdProvidersCallback {
        void setupAdProviders(String adProviderPriority, boolean shouldReset);
    }
}
