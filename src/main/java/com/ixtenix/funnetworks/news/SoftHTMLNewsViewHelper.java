/*
 * Preloads news either as an HTML page in a single reused WebView or as a video downloaded to the
 * app's external files. It reports readiness through the volatile preloaded flag. Each preload
 * first clears the flag, and the WebView's page-finished callback or the download thread sets it.
 * onResume and onPause forward to the WebView once one exists.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Util;

import java.io.File;

/**
 * Preloads the news: an HTML page in a WebView, or a video downloaded to the app's files.
 */
public class SoftHTMLNewsViewHelper {
    private static final String TAG = SoftHTMLNewsViewHelper.class.getName();

    private final Activity activity;
    private NewsState newsState;
    private WebView webView;
    /**
     * Volatile because the download thread writes it while other threads read isPreloaded.
     */
    private volatile boolean preloaded;

    public SoftHTMLNewsViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setNewsState(NewsState newsState) {
        this.newsState = newsState;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    /** Preloaded once the WebView has finished the page. */
    public boolean preloadHtml(String appId, String url, NewsLoadedCallback callback) {
        Log.d(TAG, "preloadHtml " + appId + " " + url);
        preloaded = false;
        // The WebView is made and configured on the first HTML preload only; later calls reuse it
        // and just load the new URL.
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TAG, "News page loaded " + url);
                    preloaded = true;
                }
            });
        }
        webView.loadUrl(url);
        return true;
    }

    /** Downloads the video on its own thread; preloaded once it is on disk. */
    public boolean preloadVideo(String appId, final String videoUrl, String impUrl, String targetUrl, NewsLoadedCallback callback) {
        Log.d(TAG, "preloadVideo " + appId + " " + videoUrl);
        preloaded = false;
        File folder = new File(Util.getExternalFilesDir(activity), "video");
        folder.mkdirs();
        // The file is named after the URL's last path segment, so two URLs that end alike share a
        // file.
        final File video = new File(folder, Uri.parse(videoUrl).getLastPathSegment());
        new Thread() {
            public void run() {
                int status = SoftNewsManager.fetch(videoUrl, video);
                Log.d(TAG, "News video " + videoUrl + " status " + status);
                // Ready only on HTTP 200 with the file present; any other status leaves the flag
                // false.
                preloaded = status == 200 && video.exists();
            }
        }.start();
        return true;
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }
}
