package com.miui.zeus.mimo.sdk.listener;

/** Stand-in for the Mimo ad SDK's ad callbacks. */
public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded();
}
