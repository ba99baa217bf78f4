/*
 * Full-page adapter that loads and shows Mimo SDK interstitials and forwards their events to the
 * FullpageAdapter base class. setup starts the SDK with the grid's appId, fetch creates the worker
 * on first use and loads interstitialId, and show asks the worker to display the ad. The worker's
 * listener turns present, click, dismiss, failure and load events into base-class calls. Here
 * getPlacementId returns appId and getChannelId returns interstitialId, the opposite pairing to
 * the banner adapter.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.adapters.FullpageAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * 小米插屏广告适配器
 */

public class XiaomiInterstitialAdapter extends FullpageAdapter<XiaomiInterstitialAdapter.GridParams> {
    private final String TAG = "LIBADS_" + XiaomiInterstitialAdapter.class.getName();
    private Context context;
    /**
     * Null until the first fetch creates it, and still null if creation threw.
     */
    private IAdWorker mAdWorker;

    public XiaomiInterstitialAdapter(Context context, String gridName, O7AdType o7AdType) {
        super(context, gridName, o7AdType);
        this.context = context;
        Log.i(TAG, "construct Miui interstitial adapter");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // getPlacementId gives appId, so the SDK starts with the app id, not the interstitial id.
        XiaomiInit.initXiaomi(activity, getPlacementId());
        Log.i(TAG, "Setup Miui Intertsitial AD provider");
    }

    /**
     * The first fetch creates the worker, and reports failure only if it can't. A fetch loads
     * interstitialId unless the worker is already ready, in which case fetch reports nothing. Load
     * results arrive through onAdLoaded or onAdFailed.
     */
    @Override
    public void fetch(Activity activity) {
        Log.i(TAG, "Start fetch Miui Intertstitial");
        try {
            if (mAdWorker == null) {
                MiInterstitialAdInit(activity);
            }
            if (mAdWorker == null) {
                adLoadFailed();
            } else if (!mAdWorker.isReady()) {
                mAdWorker.load(getChannelId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If no worker exists or show throws, the exception is printed and nothing is reported to the
     * base class.
     */
    @Override
    public void show(Activity activity) {
        Log.i(TAG, "Let's show Miui Interstitial");
        try {
            mAdWorker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public String getPlacementId() {
        return getGridParams().appId;
    }

    public String getChannelId() {
        return getGridParams().interstitialId;
    }

    /**
     * Grid settings for interstitials: appId starts the SDK, and interstitialId is what fetch
     * loads.
     */
    static public class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String appId;
        public String interstitialId;

        @Override
        protected String getParams() {
            return new StringBuilder(128)
                    .append("placement=").append(appId)
                    .toString();
        }
    }

    private void adLoadFailed(){
        Log.d(TAG, "Miui interstitial SDK onAdFailed");
        super.onAdLoadFailed(O7LoadStatus.OTHER);
    }

    private void adShowSuccess(){
        Log.d(TAG, "Miui interstitial onAdShow");
        super.onAdShowSuccess();
    }

    private void adReady(){
        Log.d(TAG, "Miui interstitial SDK onAdReady");
        super.onAdLoadSuccess();
    }

    private void adClicked(){
        Log.d(TAG, "Miui interstitial SDK onAdClick");
        super.onAdClicked();
    }

    private void adClosed(){
        Log.d(TAG, "Miui interstitial SDK onAdClose");
        super.onAdClosed(false);
    }

    /**
     * The worker gets the window's decor view as its container; if creation throws, mAdWorker
     * stays null and fetch then reports a load failure.
     */
    private void MiInterstitialAdInit(Activity activity) {
        try {
            mAdWorker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    adShowSuccess();
                }

                @Override
                public void onAdClick() {
                    adClicked();
                }

                @Override
                public void onAdDismissed() {
                    adClosed();
                }

                @Override
                public void onAdFailed(String s) {
                    // Every onAdFailed call reaches the base class as a load failure with status
                    // OTHER.
                    Log.e(TAG, "onAdFailed : " + s);
                    adLoadFailed();
                }

                @Override
                public void onAdLoaded() {
                    adReady();
                }
            }, AdType.AD_INTERSTITIAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
