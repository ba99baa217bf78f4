package com.ixtenix.talkingfriends.video;

import android.app.Activity;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.funnetworks.util.Log;

/** The engine's video player, which resumes when the app comes back through a new intent. */
public class VideoPlayback {
    public static final String TAG = VideoPlayback.class.getName();

    private final Activity activity;

    public VideoPlayback(Activity activity) {
        this.activity = activity;
    }

    /** Tells the engine to resume a video that the new intent interrupted. */
    public void checkForVideoPlayerResume() {
        Log.d(TAG, "checkForVideoPlayerResume");
        EngineHelper.sendMessage("_CheckForVideoPlayerResume", "");
    }
}
