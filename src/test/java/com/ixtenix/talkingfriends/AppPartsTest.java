/*
 * Checks a launched activity: soft-keyboard text reaches the Unity player; each new intent sends
 * one video-resume message through the same VideoPlayback; the file provider serves only the ad
 * folder; and the activity makes the game centre and the wall header. Each test starts from
 * launch() of AppTestBase.
 */
package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ixtenix.engine.R;
import com.ixtenix.talkingfriends.gamecenter.TalkingFriendsGameCenter;
import com.ixtenix.talkingfriends.gamewall.GameWallHeaderCS;
import com.ixtenix.talkingfriends.video.VideoPlayback;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class AppPartsTest extends AppTestBase {
    private static final String AUTHORITY = "com.ixtenix.talkingfriends.jinkemiadfileprovider";

    @Test
    public void softKeyboardTextReachesTheEngine() {
        UnityPlayer player = launch().get().findViewById(R.id.unityPlayer);
        player.softInputChanged(false, "hello", 0);
        assertEquals("hello", player.getInputString());
        // Null text leaves the earlier "hello" in place.
        player.softInputChanged(false, null, 0);
        assertEquals("hello", player.getInputString());
        // A true first argument empties the input string but leaves the input open.
        player.softInputChanged(true, "ignored", 0);
        assertEquals("", player.getInputString());
        assertFalse(player.isSoftInputClosed());
        // A last argument of 1 sets the new text and marks the soft input closed.
        player.softInputChanged(false, "bye", 1);
        assertEquals("bye", player.getInputString());
        assertTrue(player.isSoftInputClosed());
    }

    @Test
    public void newIntentResumesTheVideoPlayerOnce() throws Exception {
        ActivityController<TalkingFriendsNativeActivity> controller = launch();
        // Each newIntent must send exactly one resume message and reuse the same VideoPlayback, so
        // two intents give two identical messages.
        controller.newIntent(new Intent());
        VideoPlayback made = read(controller.get(), "videoPlayback");
        assertSame(made, controller.get().getVideoPlayback());
        controller.newIntent(new Intent());
        assertSame(made, controller.get().getVideoPlayback());
        assertEquals(List.of("EngineHelper._CheckForVideoPlayerResume()", "EngineHelper._CheckForVideoPlayerResume()"), messages("_CheckForVideoPlayerResume"));
    }

    @Test
    public void fileProviderSharesTheAdFolderAlone() throws Exception {
        TalkingFriendsNativeActivity activity = launch().get();
        File ad = new File(activity.getFilesDir(), "mi_ad/ad.apk");
        ad.getParentFile().mkdirs();
        Files.write(ad.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        // The authority must match the provider the app declares, and the mi_ad folder appears as
        // the mi_ad path segment of the content URI.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, ad);
        assertEquals("content://" + AUTHORITY + "/mi_ad/ad.apk", uri.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("apk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try {
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // paths, so reaching fail means a file outside the ad folder got a URI.
            FileProvider.getUriForFile(activity, AUTHORITY, new File(activity.getFilesDir(), "secret.txt"));
            fail("a file outside the ad folder was shared");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void activityMakesTheGameCentreAndTheWallHeader() throws Exception {
        TalkingFriendsNativeActivity activity = launch().get();
        // The fields are read by name, so renaming gameCenter or gameWallHeader in the activity
        // breaks these checks.
        assertTrue(read(activity, "gameCenter") instanceof TalkingFriendsGameCenter);
        assertTrue(read(activity, "gameWallHeader") instanceof GameWallHeaderCS);
    }
}
