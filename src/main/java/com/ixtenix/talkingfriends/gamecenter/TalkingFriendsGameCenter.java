package com.ixtenix.talkingfriends.gamecenter;

import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineHelper;

/** This app's game centre; the Xiaomi build signs in through its purchase manager. */
public class TalkingFriendsGameCenter extends EngineGameCenter {

    public TalkingFriendsGameCenter(EngineHelper activity) {
        super(activity);
    }
}
