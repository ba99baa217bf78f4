package com.ixtenix.funnetworks.grid;

public class GridManager {
    /** No grid download runs in this build: the grid's data is already stored in "prefs". */
    public static boolean isDownloading() {
        return false;
    }

    public interface AdProvidersCallback {
        void setupAdProviders(String adProviderPriority, boolean shouldReset);
    }
}
