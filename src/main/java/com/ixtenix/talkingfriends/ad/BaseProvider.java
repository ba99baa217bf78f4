package com.ixtenix.talkingfriends.ad;

import android.content.Context;

import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.funnetworks.util.Log;

import java.util.Set;

/** A store's ad provider: registers that store's adapters for the ad types it is given. */
public abstract class BaseProvider {
    private final String TAG = "LIBADS_" + BaseProvider.class.getName();

    protected boolean hasBanner;
    protected boolean hasInterstitial;
    protected boolean hasVideo;

    public void setAdType(boolean banner, boolean interstitial, boolean video) {
        hasBanner = banner;
        hasInterstitial = interstitial;
        hasVideo = video;
    }

    public abstract Set<BaseAdapter> register(Context context);

    /** Tells an SDK that must know that the app is leaving; the Xiaomi SDKs need nothing. */
    public void exit(Context context) {
        Log.i(TAG, getClass().getSimpleName() + " exit");
    }
}
