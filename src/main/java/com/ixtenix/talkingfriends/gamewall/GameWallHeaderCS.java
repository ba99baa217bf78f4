/*
 * A game wall header view that keeps the callback it is given. The test only checks that the
 * activity builds one.
 */
package com.ixtenix.talkingfriends.gamewall;

import android.content.Context;

import com.bee7.gamewall.interfaces.GamewallHeaderCallbackInterface;
import com.bee7.gamewall.views.CustomGameWallHeader;

/** This app's header on the game wall. */
public class GameWallHeaderCS extends CustomGameWallHeader {
    /**
     * Kept from the constructor but not read by code in this class.
     */
    private final GamewallHeaderCallbackInterface callback;

    public GameWallHeaderCS(Context context, GamewallHeaderCallbackInterface callback) {
        super(context);
        this.callback = callback;
    }
}
