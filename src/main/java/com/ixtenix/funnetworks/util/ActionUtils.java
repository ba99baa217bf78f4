/*
 * Opens a URI with a view intent started from the given activity.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActionUtils {

    public static void openByUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
