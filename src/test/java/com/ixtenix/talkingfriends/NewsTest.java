/*
 * Tests SoftNewsManager's news flow. A zip is served from the loopback server under its SHA-1 and
 * checked against the hash the app stores. It is then extracted, and its index is loaded into the
 * helper's WebView, with the remote page loaded instead when the hash does not match. Further
 * tests cover video news, each rule by which newsPending refuses, fetch's status and cleanup, and
 * the action carried in the launch intent. Setup launches the activity and stores the promoted app
 * id and a fresh grid-download time. Private fields of the manager and helper are read by
 * reflection through read().
 */
package com.ixtenix.talkingfriends;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.ixtenix.funnetworks.ReportingAPI;
import com.ixtenix.funnetworks.news.SoftHTMLNewsViewHelper;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NewsTest extends AppTestBase {
    /**
     * Used as the zip's index.html, as the video bytes and as the fetched page. Its SHA-1 is the
     * hash that makes a preload pass.
     */
    private static final byte[] INDEX = "<html>news</html>".getBytes(UTF_8);

    /**
     * Hides the base class's field. This class launches with launch() directly, so the base
     * class's activity, controller and ads fields stay null.
     */
    private TalkingFriendsNativeActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        activity = launch().get();
        prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The current newsDownloaded time makes the grid data count as fresh. newsPendingRefusals
        // shows that data seven days old, or missing, is refused.
        prefs.edit().putString("appId", "com.example.news").putLong("newsDownloaded", System.currentTimeMillis()).commit();
    }

    /**
     * The entry given by name comes first, then index.html. preload passes "../../escape.txt", and
     * the first test expects it extracted as escape.txt directly inside the extract folder.
     */
    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(INDEX);
        }
        return bytes.toByteArray();
    }

    /** Serves the news zip named by sha1 and preloads through the activity's news manager. */
    private WebView preload(LoopbackServer server, String sha1) throws Exception {
        // The stored response names the expected hash, and the zip is served under the same name
        // at /news/<sha1>.zip.
        Files.write(new File(activity.getFilesDir(), "jsonResponse").toPath(), ("{\"newsContainerSha1\":\"" + sha1 + "\"}").getBytes(UTF_8));
        server.pages.put("/news/" + sha1 + ".zip", zip("../../escape.txt", "x".getBytes(UTF_8)));
        // The query "lang=en" is carried into whatever URL the helper ends up loading.
        prefs.edit().putString("fullScreenNewsHtmlUrl", server.url("/news/index.html?lang=en")).commit();
        SoftNewsManager news = activity.getNewsManager();
        // Not a fresh install any more: the activity's start marked it.
        news.newSession();
        news.preloadNewsAsync();
        SoftHTMLNewsViewHelper helper = read(news, "newsHtmlViewHelper");
        // Preloading runs off the main thread. The wait ends when the WebView exists and has been
        // given a URL.
        waitFor(() -> webView(helper) != null && shadowOf(webView(helper)).getLastLoadedUrl() != null);
        return webView(helper);
    }

    private static WebView webView(SoftHTMLNewsViewHelper helper) {
        try {
            return read(helper, "webView");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void finishLoading(WebView page) {
        // The shadow WebView renders nothing, so the app's own WebViewClient is called with the
        // last loaded URL. The helper counts as preloaded only after this call.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void preloadDownloadsUnzipsChecksAndLoadsTheNews() throws Exception {
        // The launch itself has already reported new-instance, new-session and resume.
        assertTrue(logs(ReportingAPI.class.getName()).containsAll(java.util.List.of("event new-instance", "event new-session", "event resume")));
        prefs.edit().putString("reportingUrl", "http://report/?a=1").commit();
        // The hash is taken over INDEX, the index.html content, not over the zip, and with it the
        // check passes.
        String sha1 = Util.convToHex(java.security.MessageDigest.getInstance("SHA1").digest(INDEX));
        WebView page;
        try (LoopbackServer server = new LoopbackServer()) {
            page = preload(server, sha1);
        }
        File extract = new File(activity.getExternalFilesDir(null), "html/extract");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://" + new File(extract, "index.html") + "?lang=en&rp=false&jb="));
        assertTrue(url, url.contains("&sessions=") && url.endsWith("&reportingUrl=" + Uri.encode("http://report/?a=1")));
        assertTrue(new File(extract, "escape.txt").exists());
        assertEquals(sha1, SoftNewsManager.getLocalSha1(activity));

        SoftNewsManager news = activity.getNewsManager();
        // Game play has started, but the page has not finished, so news is not pending until
        // finishLoading.
        news.onGamePlayStart();
        assertFalse(news.newsPending(false));
        finishLoading(page);
        assertTrue(news.newsPending(false));
    }

    @Test
    public void hashMismatchDeletesTheZipAndLoadsTheRemotePage() throws Exception {
        // A hash that does not match INDEX's.
        String wrong = "0000000000000000000000000000000000000000";
        try (LoopbackServer server = new LoopbackServer()) {
            String url = shadowOf(preload(server, wrong)).getLastLoadedUrl();
            // On mismatch, the remote URL from the preferences is loaded, still with lang=en and
            // rp=false.
            assertTrue(url, url.startsWith(server.url("/news/index.html?lang=en&rp=false")));
        }
        assertFalse(new File(activity.getExternalFilesDir(null), "html/download/" + wrong + ".zip").exists());
    }

    @Test
    public void videoNewsIsDownloadedAndOfflineIsOnlyLogged() throws Exception {
        // A fresh helper and manager are used instead of the activity's. A videoUrl makes the
        // preload store the clip under the external video folder, named after the URL's last
        // segment.
        SoftHTMLNewsViewHelper helper = new SoftHTMLNewsViewHelper(activity);
        SoftNewsManager news = new SoftNewsManager(activity, helper);
        try (LoopbackServer server = new LoopbackServer()) {
            server.pages.put("/news/clip.mp4", INDEX);
            prefs.edit().putString("videoUrl", server.url("/news/clip.mp4")).commit();
            news.preloadNewsAsync();
            waitFor(helper::isPreloaded);
        }
        assertArrayEquals(INDEX, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "video/clip.mp4").toPath()));

        // With no active network, the preload only reports a no-impression event with reason
        // not-on-line.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        news.preloadNewsAsync();
        waitFor(() -> logs(ReportingAPI.class.getName()).contains("event no-imp reason=not-on-line"));
    }

    @Test
    public void newsPendingRefusals() {
        // Each assertFalse message names the refusal being checked. Each step undoes the previous
        // refusal before setting up the next one, so that exactly one rule fails at a time.
        SoftHTMLNewsViewHelper helper = new SoftHTMLNewsViewHelper(activity);
        SoftNewsManager news = new SoftNewsManager(activity, helper);
        prefs.edit().putString("fullScreenNewsHtmlUrl", "http://news/index.html?a=1").commit();
        assertFalse("before game play", news.newsPending(false));
        news.onGamePlayStart();
        prefs.edit().remove("fullScreenNewsHtmlUrl").commit();
        assertFalse("no news data", news.newsPending(false));
        prefs.edit().putString("fullScreenNewsHtmlUrl", "http://news/index.html?a=1").commit();
        assertFalse("not preloaded", news.newsPending(false));
        helper.preloadHtml("", "file:///news", null);
        finishLoading(webView(helper));
        assertTrue(news.newsPending(false));

        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo promoted = new PackageInfo();
        promoted.packageName = "com.example.news";
        promoted.applicationInfo = new ApplicationInfo();
        promoted.applicationInfo.packageName = promoted.packageName;
        // The promoted app id stored in setup, com.example.news, is installed, and news for an
        // installed app is refused.
        packages.installPackage(promoted);
        assertFalse("app installed", news.newsPending(false));
        packages.removePackage("com.example.news");

        activity.setNewsShownTime(System.currentTimeMillis());
        assertFalse("shown this session", news.newsPending(false));
        // Showing in this session refuses news until resetNewsState clears it.
        news.resetNewsState();
        prefs.edit().putBoolean("shown", true).commit();
        assertFalse("confirmed", news.newsPending(false));
        // 7 × 24 × 3600 × 1000 = 604800000 ms, so newsDownloaded is set exactly seven days back.
        prefs.edit().remove("shown").putLong("newsDownloaded", System.currentTimeMillis() - 7L * 24 * 3600 * 1000).commit();
        assertFalse("grid data too old", news.newsPending(false));
        prefs.edit().remove("newsDownloaded").commit();
        assertFalse("no grid data", news.newsPending(false));
        // A mobile network fails "wifi" but passes "any". No network fails both.
        prefs.edit().putLong("newsDownloaded", System.currentTimeMillis()).putString("requiredConnectivity", "wifi").commit();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse("no wifi", news.newsPending(false));
        prefs.edit().putString("requiredConnectivity", "any").commit();
        assertTrue(news.newsPending(false));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse("offline", news.newsPending(false));
        // With the fresh-install mark removed, the next session counts as a fresh install and is
        // refused. The one after it is not.
        prefs.edit().remove("requiredConnectivity").remove("newsFreshInstall").commit();
        news.newSession();
        news.onGamePlayStart();
        assertFalse("fresh install", news.newsPending(false));
        news.newSession();
        news.onGamePlayStart();
        assertTrue("fresh install is marked once", news.newsPending(false));
    }

    @Test
    public void fetchWritesUnpacksAndAnswersTheStatus() throws Exception {
        File file = new File(activity.getCacheDir(), "fetched");
        File missing = new File(activity.getCacheDir(), "missing");
        try (LoopbackServer server = new LoopbackServer()) {
            server.pages.put("/page", INDEX);
            // fetch returns the HTTP status, and with 200 the body is written to the file.
            assertEquals(200, SoftNewsManager.fetch(server.url("/page"), file, true));
            assertArrayEquals(INDEX, Files.readAllBytes(file.toPath()));
            assertEquals(404, SoftNewsManager.fetch(server.url("/none"), missing));
            // A transfer broken off is no success, and leaves no part of the file.
            server.missingBytes = 1;
            assertNotEquals(200, SoftNewsManager.fetch(server.url("/page"), file));
            assertFalse(file.exists());
        }
        assertFalse(missing.exists());
    }

    @Test
    public void actionOpensOnceAndWardrobeLinks() {
        // On the first game-play start, the action URL opens as the started intent's data. The
        // second start opens nothing.
        activity.setIntent(new Intent().putExtra("action", "http://example.com/promo").putExtra("actionTs", 5L));
        SoftNewsManager news = activity.getNewsManager();
        news.onGamePlayStart();
        assertEquals(Uri.parse("http://example.com/promo"), shadowOf(activity).getNextStartedActivity().getData());
        news.onGamePlayStart();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // newsIsForWardrobe returns the decoded redirectUrl only when it uses the o7wardrobe
        // scheme, and null for an http redirect or no redirect at all.
        assertEquals("o7wardrobe://item", SoftNewsManager.newsIsForWardrobe("http://x/?redirectUrl=" + Uri.encode("o7wardrobe://item")));
        assertNull(SoftNewsManager.newsIsForWardrobe("http://x/?redirectUrl=" + Uri.encode("http://item")));
        assertNull(SoftNewsManager.newsIsForWardrobe("http://x/"));
    }
}
