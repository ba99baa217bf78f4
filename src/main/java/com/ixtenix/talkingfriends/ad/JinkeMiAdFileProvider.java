package com.ixtenix.talkingfriends.ad;

import android.support.v4.content.FileProvider;

/**
 * Separate subclass of {@link FileProvider}, distinct from any other
 * FileProvider declared in the app.
 */
public class JinkeMiAdFileProvider extends FileProvider {
}
