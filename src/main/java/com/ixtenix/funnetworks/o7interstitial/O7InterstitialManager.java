package com.ixtenix.funnetworks.o7interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The O7 interstitial: a promotion page per channel, downloaded ahead and shown in a WebView when
 * the engine opens it.
 */
public class O7InterstitialManager {
    private static final String TAG = O7InterstitialManager.class.getName();

    private static SoftNewsManager newsManager;

    private final Activity activity;
    private WebView preloadedPage;

    public O7InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    public static void setNewsManager(SoftNewsManager softNewsManager) {
        newsManager = softNewsManager;
    }

    /** Downloads urlPrefix + channelId on its own thread, then tells the engine it is ready. */
    public void preloadInterstitialAsync(final String urlPrefix, final String channelId) {
        final String url = urlPrefix + channelId;
        new Thread() {
            public void run() {
                final File page = new File(activity.getCacheDir(), "o7interstitial-" + channelId + ".html");
                int status = SoftNewsManager.fetch(url, page);
                if (status != 200 || !page.exists()) {
                    Log.e(TAG, "O7 interstitial " + url + " not loaded, status " + status);
                    return;
                }
                final String html;
                try {
                    html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    Log.e(TAG, "O7 interstitial " + page + " not read: " + e);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        preloadedPage = new WebView(activity);
                        preloadedPage.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
                        // The page promotes the app that the grid stored as the news app.
                        String appId = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("appId", "");
                        Log.d(TAG, "O7 interstitial " + channelId + " ready for " + appId);
                        EngineAdManager.setO7InterstitialAdReady(channelId, appId, true);
                    }
                });
            }
        }.start();
    }

    /** Shows the preloaded page over the game, once; null when nothing is preloaded. */
    public View showPreloaded() {
        WebView page = preloadedPage;
        preloadedPage = null;
        if (page != null) {
            activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return page;
    }
}
