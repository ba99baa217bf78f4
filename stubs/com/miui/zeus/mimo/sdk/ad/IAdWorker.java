package com.miui.zeus.mimo.sdk.ad;

/** Stand-in for the Mimo ad SDK's ad worker. */
public interface IAdWorker {
    void loadAndShow(String adId) throws Exception;

    void load(String adId) throws Exception;

    boolean isReady() throws Exception;

    void show() throws Exception;
}
