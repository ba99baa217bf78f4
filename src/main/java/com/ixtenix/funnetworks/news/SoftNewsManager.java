/*
 * Decides whether a full-screen news item, either an HTML page or a video, may be shown, preloads
 * it in the background, and reports each decision as an event through the reporting client. Most
 * inputs are values in the "prefs" shared preferences: the HTML or video URL, the target app id,
 * the news download time and the persistent "shown" flag. Per-session state lives in a NewsState
 * that is shared with the view helper. The expected order is construction (which starts a
 * session), then onGamePlayStart, then preloadNewsAsync; newsPending is then polled to learn
 * whether the preloaded item may be displayed. For HTML news whose URL contains /index.html, a zip
 * named by a SHA-1 is downloaded, unpacked to external storage, checked against that hash and
 * served from a file URL instead.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.ReportingAPI;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.ActionUtils;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class SoftNewsManager {
    private static final long MAX_WAIT_TIME_MS = 15 * 1000;
    private static final long MAX_WAIT_TIME_PUSH_MS = 30 * 1000;
    /**
     * One hour; shouldShowNews treats this as the quiet period after a fresh install.
     */
    private static final long SESSION_TIMEOUT_MILLIS = 60 * 60 * 1000;
    /**
     * Six days, that is 518,400,000 ms; news data downloaded longer ago than this is rejected as
     * too old.
     */
    private static final long MAX_CACHED_VALID_TIME_MS = 60 * 60 * 24 * 6 * 1000;

    private static final String TAG = SoftNewsManager.class.getName();
    /**
     * Supplies the ReportingAPI that receives every event this class logs, such as new-session and
     * the no-imp reasons.
     */
    public static interface NewsReportingClient {
        public void setNewsShownTime(long lastNewsDownloadTime);
        public ReportingAPI getReport();
    }
    private final Activity activity;

    private NewsLoadedCallback newsLoadedCallback;
    private final NewsReportingClient newsReportingClient;
    private final SoftHTMLNewsViewHelper newsHtmlViewHelper;
    /**
     * A value of -1 means onGamePlayStart has not run in the current session, and newsPending
     * answers false until it does.
     */
    private long firstCheck = -1;
    /**
     * Set by setupFirstInstall; it is true only in the session that first finds the preference
     * marker missing.
     */
    private boolean freshInstall = false;
    private long tmFirstInstall;
    private boolean timeout = false;
    /**
     * Sent with the preloaded HTML URL as the rp parameter, so it must be set before that URL is
     * built.
     */
    private boolean gotPushNotification;
    /**
     * Replaced on each newSession and handed to the view helper, so both see the same per-session
     * shown state.
     */
    private NewsState state;

    /**
     * The activity itself must implement NewsReportingClient, or the cast throws a
     * ClassCastException.
     */
    public SoftNewsManager(Activity activity, SoftHTMLNewsViewHelper newsHtmlViewHelper) {
        this(activity, (NewsReportingClient)activity, newsHtmlViewHelper);
    }

    public SoftNewsManager(Activity activity, NewsReportingClient newsReportingClient, SoftHTMLNewsViewHelper newsHtmlViewHelper) {
        this.activity = activity;
        this.newsReportingClient = newsReportingClient;
        this.newsHtmlViewHelper = newsHtmlViewHelper;

        // Logged before newSession, so every instance reports new-instance followed by
        // new-session.
        newsReportingClient.getReport().logEvent("new-instance");

        newSession();
    }

    /**
     * Only the presence of the newsFreshInstall key matters, not its stored value. The first call
     * on a device finds the key missing, records the time and writes the key, so later sessions
     * see freshInstall as false and tmFirstInstall as 0.
     */
    private void setupFirstInstall() {
        tmFirstInstall = 0;
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        freshInstall = !prefs.contains("newsFreshInstall");
        if (freshInstall) {
            tmFirstInstall = System.currentTimeMillis();
            Log.d(TAG, "Fresh install");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("newsFreshInstall", false);
            editor.commit();
        }
    }

    /**
     * Resets the per-session fields, so onGamePlayStart must be called again before newsPending
     * can return true.
     */
    public void newSession() {
        state = new NewsState(activity);
        timeout = false;
        firstCheck = -1;
        setupFirstInstall();
        if (newsHtmlViewHelper != null) {
            newsHtmlViewHelper.setNewsState(state);
        }
        newsReportingClient.getReport().logEvent("new-session");
    }

    /**
     * Records the time that newsPending uses to check that game play has started. It then opens
     * any "action" URI carried in the launch intent.
     */
    public void onGamePlayStart() {
        firstCheck = System.currentTimeMillis();
        Logger.debug("==070==", "onGamePlayStart");

        if (activity.getIntent() != null && activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey("action")) {
            String action = activity.getIntent().getExtras().getString("action");
            long actionTs = activity.getIntent().getExtras().getLong("actionTs");
            // The key joins the action and its timestamp; for example, action "a" with actionTs 5
            // gives key "a5". This makes each action open at most once, even when the activity is
            // re-created with the same intent. A missing actionTs reads as 0.
            SharedPreferences settings = activity.getSharedPreferences("actionDuplicates", 0);
            if (!settings.contains(action+actionTs)) {
                settings.edit().putBoolean(action + actionTs, true).commit();
                ActionUtils.openByUri(activity, Uri.parse(action));
            }
        }
    }

    /**
     * Delegates with forceIgnoreWaitTimeout set to false.
     */
    public boolean newsPending(boolean forceCheckWaitTimeout) {
        return newsPending(forceCheckWaitTimeout, false);
    }

    public boolean newsPending(boolean forceCheckWaitTimeout, boolean forceIgnoreWaitTimeout) {
        boolean result = newsPendingInternal(forceCheckWaitTimeout, forceIgnoreWaitTimeout);
        if (result) {
            Log.d(TAG, "News is pending");
        }
        return result;
    }

    /**
     * Both forceIgnoreIsAlreadyShown and forceNoLog are passed as false, so the per-session shown
     * check and the connectivity event stay in force.
     */
    private boolean newsPendingInternal(boolean forceCheckWaitTimeout, boolean forceIgnoreWaitTimeout) {
        return newsPending(forceCheckWaitTimeout, forceIgnoreWaitTimeout, false, false);
    }

    /**
     * Returns true only when every check passes, in this order: the persistent shown flag is
     * unset; no grid download is running; onGamePlayStart has run; the session state allows
     * showing, unless forced; an HTML or video URL is stored and a view helper exists; the helper
     * reports the item preloaded; shouldShowNews agrees; and the required connectivity is met.
     */
    public boolean newsPending(boolean forceCheckWaitTimeout, boolean forceIgnoreWaitTimeout, boolean forceIgnoreIsAlreadyShown, boolean forceNoLog) {
        boolean result = false;

        if (!dontBotherWithCurrentNews()) {
            if (GridManager.isDownloading()) {
                Logger.debug("==1060==", "No pending news, grid download running.");
            }
            else if (firstCheck == -1) {
                Log.d(TAG, "onGamePlayStart() not called yet");
                newsReportingClient.getReport().logEvent("no-imp", "reason", "gameplay-start-not-called");
            }
            else if (state.canShow() || forceIgnoreIsAlreadyShown) {
                SharedPreferences settings = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

                boolean fetchNews;
                if ((settings.contains("fullScreenNewsHtmlUrl") || settings.contains("videoUrl")) && newsHtmlViewHelper != null) {
                    fetchNews = true;
                }
                else {
                    fetchNews = false;
                }

                if (!fetchNews) {
                    Log.d(TAG, "Do not have news data");
                }
                else if (fetchNews && !newsHtmlViewHelper.isPreloaded()) {
                    Log.d(TAG, "News HTML/video not preloaded yet");
                }
                else if (shouldShowNews(settings)) {
                    // The value "none" (also the default when the key is absent) skips the check.
                    // "any" needs a network, and "wifi" needs a network that is Wi-Fi. Any other
                    // value always counts as a mismatch. For example, "wifi" while online over
                    // mobile data gives a mismatch and a false result.
                    String requiredConn = settings.getString("requiredConnectivity", "none");

                    boolean requiredConnectivityFalse = false;

                    if (requiredConn.equals("none")) {
                        // no connectivity required
                    }
                    else {
                        boolean online = Util.isOnline(activity);
                        if (requiredConn.equals("any")) {
                            requiredConnectivityFalse = !online;
                        }
                        else if (requiredConn.equals("wifi")) {
                            requiredConnectivityFalse = !online || !Util.isWifi(activity);
                        }
                        else {
                            requiredConnectivityFalse = true;
                        }

                        if (requiredConnectivityFalse) {
                            Log.d(TAG, "News required connectivity false; requiredConnectivity=" + requiredConn + ", online=" + online);
                            // forceNoLog suppresses only this connectivity event; the no-imp
                            // events logged inside shouldShowNews are still sent.
                            if (!forceNoLog) {
                                newsReportingClient.getReport().logEvent("no-imp", "reason", "connectivity-mismatch");
                            }
                        }
                    }

                    if (!requiredConnectivityFalse) {
                        result = true;
                    }
                }
            }
            else {
                Log.d(TAG, "News already shown in this session");
            }
        }

        return result;
    }

    /**
     * Requires a non-null view helper; the two-argument constructor accepts null, which would make
     * this call throw.
     */
    public boolean isPreloaded() {
        return newsHtmlViewHelper.isPreloaded();
    }

    public void resetNewsState() {
        state.clearShownState();
    }

    /**
     * Downloads without asking for gzip.
     */
    public static int fetch(String url, File file) {
        return fetch(url, file, false);
    }

    /**
     * Returns 200 when a 200 response body was written to the file, and 204 for a 200 response
     * with no entity. Any other status code is returned as is. An IOException returns -1 and
     * deletes the file. The file is created only on the 200-with-body path.
     */
    public static int fetch(String url, File file, boolean gzipHeader) {

        // Get a new HTTP client
        HttpClient httpClient = new DefaultHttpClient();

        // HTTP status
        int returnStatus = 200;

            try {
                Logger.debug("==080==", "url = " + url);

                // Get request
            HttpUriRequest httpRequest = new HttpGet(url);
                if (gzipHeader) {
                    // With gzipHeader set, " gzip" is appended to the user agent and gzip encoding
                    // is requested.
                    httpRequest.setHeader("User-Agent", FunNetworks.getUserAgent() + " gzip");
                    httpRequest.setHeader("Accept-Encoding", "gzip");

            }
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            StatusLine statusLine = httpResponse.getStatusLine();
                Logger.debug("==080==", "statusLine = " + statusLine);

            if(statusLine.getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                if(entity != null) {
                    try {
                            Logger.debug("==080==", "encoding = " + entity.getContentEncoding());
                            Logger.debug("==080==", "length = " + entity.getContentLength());
                            Logger.debug("==080==", "type = " + entity.getContentType());

                            InputStream is = entity.getContent();

                            // Decompression follows the response's Content-Encoding header rather
                            // than the gzipHeader flag, so a gzip body is unpacked whenever the
                            // server marks it that way.
                            Header encoding = httpResponse.getFirstHeader("Content-Encoding");
                            if(encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
                                is = new GZIPInputStream(is);
                            }
                            is = new BufferedInputStream(is);

                            try {
                                OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                                try {
                                    byte[] buf = new byte[16 * 1024];
                                    for(int len = -1; (len = is.read(buf)) > 0;) {
                                        os.write(buf, 0, len);
                                    }
                                } finally {
                                    os.close();
                                }
                            } finally {
                                is.close();
                            }
                    }
                    finally {
                        // Runs after both streams are closed and releases the entity's remaining
                        // content.
                        entity.consumeContent();
                    }
                }
                else {
                    returnStatus = 204;
                }
            }
            else {
                returnStatus = statusLine.getStatusCode();
            }
        }
        catch(SecurityException ex) {
            Logger.error(TAG, "" + ex, ex);
        }
        catch(IllegalArgumentException ex) {
            Logger.error(TAG, "" + ex, ex);
        } catch (IOException ex) {
            Logger.error(TAG, "" + ex, ex);
            // A broken-off transfer is no success, and its partial file must not stay.
            returnStatus = -1;
            file.delete();
        }
        finally {
            // Each call builds its own client, and shutting down its connection manager here frees
            // its connections on every path.
            httpClient.getConnectionManager().shutdown();
        }

        return returnStatus;
    }

    private String getURLPrefix(String url) {
        int io = url.indexOf("index.html");
        if (io != -1) {
            url = url.substring(0, io);
        }
        return url;
    }

    /**
     * Deletes depth-first, removing each directory's contents before the directory itself. A path
     * that does not exist is left alone.
     */
    public static void deltree(File folder) {
        if (folder.exists()) {
            if (folder.isFile()) {
                folder.delete();
            }
            else if (folder.isDirectory()) {
                for (File f : folder.listFiles()) {
                    deltree(f);
                }
                folder.delete();
            }
        }
    }

    /**
     * Empties the folder containing the given zip path but keeps the folder itself. If that path
     * is a plain file, the file is deleted.
     */
    private void deleteOldZippedIndices(File index) {
        File folder = index.getParentFile();
        Logger.debug("==080==", "download folder = " + folder);
        if (folder.exists()) {
            if (folder.isFile()) {
                folder.delete();
            }
            else {
                for (File f : folder.listFiles()) {
                    deltree(f);
                }
            }
        }
    }

    /**
     * Expects index to be a directory, as setupURL creates it with mkdirs before calling here; its
     * contents are removed and the directory stays.
     */
    private void deleteOldExtractedIndex(File index) {
        Logger.debug("==080==", "extract folder = " + index);
        if (index.exists()) {
            for (File f : index.listFiles()) {
                deltree(f);
            }
        }
    }

    /**
     * Returns the name of the single .zip in html/download with ".zip" removed; for example,
     * "ab12.zip" gives "ab12". It returns "none" when the folder is missing or holds zero or
     * several zips.
     */
    public static String getLocalSha1(Activity activity) {
        File htmlDownloadFolder = new File(Util.getExternalFilesDir(activity), "html/download");
        String fname = "none";
        // if folder exists, it *should* contain 1 file that ends with "zip"
        if (htmlDownloadFolder.exists() && !htmlDownloadFolder.isFile()) {
            File[] files = htmlDownloadFolder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".zip");
                }
            });
            if (files != null && files.length == 1) {
                File file = files[0];
                fname = file.getName().replace(".zip", "");
            }
        }
        return fname;
    }

    /**
     * Rewrites the URL only when it contains "/index.html" and a SHA-1 is given; otherwise the URL
     * comes back unchanged. A zip already present under that SHA-1 skips the download, but the
     * archive is extracted again on every call.
     */
    public String setupURL(String url, String newsContainerSha1)
    {
        if (url.contains("/index.html") && newsContainerSha1 != null) {
            File htmlDownloadFolder = new File(Util.getExternalFilesDir(activity), "html/download");
            htmlDownloadFolder.mkdirs();
            File htmlFolder = new File(Util.getExternalFilesDir(activity), "html/extract");
            htmlFolder.mkdirs();

            String zip = newsContainerSha1 + ".zip";
            File indexZippedHTML = new File(htmlDownloadFolder, zip);

            if (!indexZippedHTML.exists()) {
                // Clearing both folders before a new download keeps at most one zip in
                // html/download, which getLocalSha1 relies on.
                deleteOldZippedIndices(indexZippedHTML);
                deleteOldExtractedIndex(htmlFolder);

                long tmZipLoadStart = System.currentTimeMillis();
                boolean ok;
                try {
                    // The status code is ignored. Success is judged by whether the file exists,
                    // since a non-200 reply never creates it and an IOException deletes the
                    // partial file.
                    fetch(getURLPrefix(url) + zip, indexZippedHTML);
                    ok = indexZippedHTML.exists();
                }
                finally {
                    // Runs even if fetch throws a runtime exception, so every attempt logs
                    // zip-load or zip-load-error with its duration in milliseconds.
                    long tm = System.currentTimeMillis() - tmZipLoadStart;
                    if (indexZippedHTML.exists()) {
                        newsReportingClient.getReport().logEvent("zip-load", "duration", "" + tm);
                    } else {
                        newsReportingClient.getReport().logEvent("zip-load-error", "duration", "" + tm);
                    }
                }
                if (!ok) {
                    return url;
                }
            }

            // unzip to disk
            ZipInputStream zis = null;
            try {
                // Only the bytes of the entry named index.html are fed to this digest, so the
                // SHA-1 covers that one file.
                MessageDigest md = MessageDigest.getInstance("SHA1");

                zis = new ZipInputStream(new FileInputStream(indexZippedHTML));
                boolean hashMismatch = false;
                ZipEntry ze;
                for (ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                    String filename = Util.sanitizeZipEntryName(ze.getName());
                    boolean dohash = (filename.equals("index.html"));

                    File newFile = new File(htmlFolder, filename);

                    // Creates parent directories for entries stored in subfolders of the archive.
                    new File(newFile.getParent()).mkdirs();
                    FileOutputStream fos = new FileOutputStream(newFile);
                    try {
                        byte[] buf = new byte[16 * 1024];
                        for(int len = -1; (len = zis.read(buf)) > 0;) {
                            fos.write(buf, 0, len);
                            if (dohash) {
                                md.update(buf, 0, len);
                            }
                        }

                        // check hash for extracted index.html file
                        if (dohash) {
                            String hash = Util.convToHex(md.digest());
                            Logger.debug("==080==", "hash = " + hash);
                            Logger.debug("==080==", "sha1 = " + newsContainerSha1);
                            // The comparison ignores case, so an upper-case hex SHA-1 still
                            // matches. On a mismatch the loop stops and any remaining entries are
                            // not extracted.
                            if (!hash.equalsIgnoreCase(newsContainerSha1)) {
                                hashMismatch = true;
                                break;
                            }
                        }
                    } finally {
                        fos.close();
                    }
                }

                zis.closeEntry();
                zis.close();

                // After a mismatch, both the extracted files and the zip are removed so the next
                // call downloads again, and the remote URL is returned.
                if (hashMismatch) {
                    deleteOldExtractedIndex(htmlFolder);
                    indexZippedHTML.delete();
                    return url;
                }

                url = "file://" + new File(htmlFolder, "index.html") + url.substring(url.indexOf('?'));
            }
            catch (Exception e) {
                newsReportingClient.getReport().logEvent("unzip-error");
                Logger.error(TAG, "" + e, e);
                // A corrupt zip or a failed write skips the close above.
                if (zis != null) {
                    try {
                        zis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return url;
    }

    /**
     * Must be called on the UI thread. When no confirmed news blocks it and no grid download is
     * running, it starts a new thread for preloadNews.
     */
    public void preloadNewsAsync() {
        Util.ensureUiThread();
        if (!dontBotherWithCurrentNews()) {
            if (GridManager.isDownloading()) {
                Logger.debug("==1060==", "Not loading news, grid download running.");
            }
            else {
                new Thread() {
                    public void run() {
                        preloadNews();
                    }
                }.start();
            }
        }
    }

    /**
     * Preload news (if applicable)
     */
    private synchronized void preloadNews() {
        Util.ensureNotUiThread();

        if (!dontBotherWithCurrentNews()) {
            if (!state.canShow()) {
                newsReportingClient.getReport().logEvent("no-imp", "reason", "already-shown-in-this-session");
            }
            else {
                final SharedPreferences settings = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

                if (shouldShowNews(settings)) {
                    boolean fetchNews;
                    if ((settings.contains("fullScreenNewsHtmlUrl") || settings.contains("videoUrl")) && newsHtmlViewHelper != null) {
                        fetchNews = true;
                    }
                    else {
                        fetchNews = false;
                    }
                    if (!fetchNews) {
                        newsReportingClient.getReport().logEvent("no-imp", "reason", "no-news-data");
                    }
                    else {
                        if (!Util.isOnline(activity)) {
                            newsReportingClient.getReport().logEvent("no-imp", "reason", "not-on-line");
                            Log.d(TAG, "Not online");
                        }
                        else {
                            // Called on the worker thread, before the URL is prepared.
                            if (newsLoadedCallback != null) {
                                newsLoadedCallback.loadingStarted();
                            }

                            String url = settings.getString("fullScreenNewsHtmlUrl", null);
                            final String videoUrl = settings.getString("videoUrl", null);
                            // The HTML URL takes precedence whenever both it and a video URL are
                            // stored.
                            if (url != null) {
                                GridResponse gridResponse = null;
                                try {
                                    // Reads the stored "jsonResponse". If that read fails or
                                    // yields nothing, an empty response with a null SHA-1 is used,
                                    // which makes setupURL return the URL unchanged.
                                    gridResponse = Util.JSONToObj(activity, "jsonResponse", GridResponse.class);
                                } catch (IOException e) {
                                    // fall back to an empty response below
                                }
                                if (gridResponse == null) {
                                    gridResponse = new GridResponse();
                                }
                                Logger.debug("==080==", "gridResponse = " + gridResponse);

                                url = setupURL(url, gridResponse.newsContainerSha1);
                                final String _url = url;

                                // The URL is completed and handed to the helper through the
                                // reporting log handler, then on the UI thread, where the view
                                // helper is used.
                                newsReportingClient.getReport().runOnLogHandler(new Runnable() {
                                    public void run() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                String url = _url;

                                                StringBuilder sb = new StringBuilder(url);
                                                long newsDownloaded = settings.getLong("newsDownloaded", 0);
                                                // Every parameter starts with "&", so the URL is
                                                // expected to carry a query already. cacheDuration
                                                // is -1 when no download time is stored; otherwise
                                                // it is the age of the data in ms, for example
                                                // 7,200,000 for data downloaded two hours ago.
                                                sb.
                                                        append("&rp="+gotPushNotification).
                                                        append("&jb=").append(new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()).
                                                        append("&cwifi=").append(Util.isWifi(activity)).
                                                        append("&crpx=").append(FunNetworks.getUseApps2(activity)).
                                                        append("&appStartTs=").append(newsReportingClient.getReport().getSessionStart()).
                                                        append("&sessions=").append(newsReportingClient.getReport().getSessionCount()).
                                                        append("&cacheDuration=").append(newsDownloaded == 0 ? -1 : System.currentTimeMillis() - newsDownloaded);
                                                // The reportingUrl parameter is added only when the
                                                // encoded reporting URL is non-empty.
                                                if (!newsReportingClient.getReport().getReportingURLEncoded().equals("") ) {
                                                    sb.append("&reportingUrl=" + newsReportingClient.getReport().getReportingURLEncoded());
                                                }
                                                url =  sb.toString();
                                                Logger.debug("==080==", "url = " + url);

                                                boolean ok = newsHtmlViewHelper.preloadHtml(settings.getString("appId", ""), url, newsLoadedCallback);
                                                if (!ok) {
                                                    Log.d(TAG, "News HTML preloading NOT started");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                            else if (videoUrl != null) {
                                // The impression and target URLs may be null; they are passed to
                                // the helper as read.
                                final String impUrl = settings.getString("impUrl", null);
                                final String targetUrl = settings.getString("url", null);
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        boolean ok = newsHtmlViewHelper.preloadVideo(settings.getString("appId", ""), videoUrl, impUrl, targetUrl, newsLoadedCallback);
                                        if (!ok) {
                                            Log.d(TAG, "Video news preloading NOT started");
                                        }
                                    }
                                });
                            }
                            else {
                                newsReportingClient.getReport().logEvent("no-imp", "reason", "both-urls-are-null");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the persistent "shown" flag, which holds across sessions, unlike the per-session
     * NewsState.
     */
    private boolean dontBotherWithCurrentNews() {
        boolean shown = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("shown", false);
        if (shown) {
            Logger.debug("==1060==", "News already confirmed.");
        }
        return shown;
    }

    /**
     * Checks in order: no grid download running, the target app not installed, the item not yet
     * confirmed, no fresh-install quiet period, and stored news data that is not too old. Each
     * failing check logs exactly one no-imp reason.
     */
    private boolean shouldShowNews(SharedPreferences settings) {
        boolean result;

        if (GridManager.isDownloading()) {
            Log.d(TAG, "GRID is downloading");
            newsReportingClient.getReport().logEvent("no-imp", "reason", "grid-download-in-progress");
            result = false;
        }
        else {
            String newsId = settings.getString("appId", "");
            boolean newsAppInstalled = Util.isAppInstalled(activity, newsId);
            if (newsAppInstalled) {
                Log.d(TAG, "App is already installed; appId=" + newsId);
                newsReportingClient.getReport().logEvent("no-imp", "reason", "already-installed");
                result = false;
            }
            else {
                if (settings.getBoolean("shown", false)) {
                    Log.d(TAG, "News already shown & confirmed");
                    newsReportingClient.getReport().logEvent("no-imp", "reason", "already-shown-020");
                    result = false;
                }
                else {
                    long tm = System.currentTimeMillis();
                    // tmFirstInstall is set only when freshInstall is true, so the elapsed time is
                    // meaningful here. For example, 10 minutes after the first install, 600,000 is
                    // less than 3,600,000, so the news is held back.
                    boolean tooFresh = (freshInstall && (tm - tmFirstInstall < SESSION_TIMEOUT_MILLIS));
                    if (tooFresh) {
                        Log.d(TAG, "Fresh Install");
                        newsReportingClient.getReport().logEvent("no-imp", "reason", "first-start", "duration", "" + (System.currentTimeMillis() - tmFirstInstall));
                        result = false;
                    }
                    else {
                        long newsDownloaded = settings.getLong("newsDownloaded", 0);
                        if (newsDownloaded <= 0) {
                            Log.d(TAG, "News GRID data is not downloaded");
                            newsReportingClient.getReport().logEvent("no-imp", "reason", "no-grid-data");
                            result = false;
                        }
                        else if ((System.currentTimeMillis() - newsDownloaded > MAX_CACHED_VALID_TIME_MS)) {
                            Log.d(TAG, "News too old");
                            newsReportingClient.getReport().logEvent("no-imp", "reason", "too-old");
                            result = false;
                        }
                        else {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    public String newsIsForWardrobe() {
        SharedPreferences settings = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // A missing "url" preference reads as an empty string.
        String url = settings.getString("url", "");
        return newsIsForWardrobe(url);
    }

    public static String newsIsForWardrobe(String url) {
        String wardrobe;
        Uri uri = Uri.parse(url);
        String redirectUrl = uri.getQueryParameter("redirectUrl");
        if (redirectUrl == null) {
            wardrobe = null;
        }
        else {
            uri = Uri.parse(redirectUrl);
            String scheme = uri.getScheme();
            if (scheme == null || !scheme.equals("o7wardrobe")) {
                wardrobe = null;
            }
            else {
                wardrobe = redirectUrl;
            }
        }
        return wardrobe;
    }

    /**
     * Filled from the stored "jsonResponse" JSON; newsContainerSha1 stays null when the JSON lacks
     * it.
     */
    public static class GridResponse implements NonObfuscatable {
        public String newsContainerSha1;

        @Override
        public String toString() {
            return "newsContainerSha1 = " + newsContainerSha1;
        }
    }

    public void setGotPushNotification(boolean gotPushNotification) {
        this.gotPushNotification = gotPushNotification;

    }

    public void setNewsLoadedCallback(NewsLoadedCallback newsLoadedCallback) {
        this.newsLoadedCallback = newsLoadedCallback;
    }

    /**
     * Requires a non-null view helper; the lifecycle call is forwarded after the event is logged.
     */
    public void onResume() {
        newsReportingClient.getReport().logEvent("resume");
        newsHtmlViewHelper.onResume();
    }
    /**
     * Requires a non-null view helper, the same as onResume.
     */
    public void onPause() {
        newsReportingClient.getReport().logEvent("pause");
        newsHtmlViewHelper.onPause();
    }
}
