package com.bee7.gamewall.views;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Bee7 game wall's header view (an ad service, not rebuilt here). */
public class CustomGameWallHeader extends FrameLayout {
    public CustomGameWallHeader(Context context) {
        super(context);
    }
}
