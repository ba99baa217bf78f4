/*
 * Banner adapter that shows Mimo SDK banners inside a FrameLayout it owns and reports their events
 * to the BannerAdapter base class. setup starts the SDK with the grid's appId. The first fetch
 * builds the container and the ad worker, and each fetch then calls loadAndShow with bannerId. The
 * worker's listener turns load, present, click and failure events into base-class calls. getView
 * hands out the container only after a worker exists, so setup and fetch must run before it.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.ixtenix.ads.adapters.BannerAdapter;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.xiaomi.ad.common.pojo.AdType;

public class XiaomiBannerAdapter extends BannerAdapter<XiaomiBannerAdapter.GridParams> {
    private Context context;
    /**
     * Container made by MiBannerInit and given to the worker to draw into; getView returns it.
     */
    private FrameLayout frameLayout;
    private final String TAG = "LIBADS_" + XiaomiBannerAdapter.class.getName();
    /**
     * Null until fetch creates it, and still null if creation threw.
     */
    private IAdWorker mBannerAd;

    public XiaomiBannerAdapter(Context context, String gridName, O7AdType o7AdType) {
        super(context, gridName, o7AdType);
        this.context = context;
        Log.d(TAG, "construct miui Banner adapter");
    }

    /**
     * With no worker yet, this reports a load failure with status OTHER and returns null.
     */
    @Override
    public View getView() {
        FrameLayout frameLayout = null;
        if (mBannerAd != null) {
            Log.d(TAG, "miui Banner getView return banner's view");
            frameLayout = this.frameLayout;
        } else {
            Log.d(TAG, "miui Banner getView return null");
            onAdBannerLoadFail();
        }
        return frameLayout;
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        Log.d(TAG, "Setup miui Banner AD provider");
        XiaomiInit.initXiaomi(activity, getChannelId());
    }

    /**
     * Exceptions here are only printed; no load failure is reported from the catch.
     */
    @Override
    public void fetch(Activity activity) {
        try {
            Log.d(TAG, "Start fetch miui Banner");
            if (mBannerAd == null) {
                MiBannerInit(activity);
            }
            if (mBannerAd == null) {
                onAdBannerLoadFail();
            } else {
                // The worker's listener reports whether the load succeeded.
                mBannerAd.loadAndShow(getPlacementId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs: the banner is displayed by loadAndShow in fetch.
     */
    @Override
    public void show(Activity activity) {
        Log.d(TAG, "Let's show miui Banner");
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public String getPlacementId() {
        return getGridParams().bannerId;
    }

    public String getChannelId() {
        return getGridParams().appId;
    }

    /**
     * Grid settings for the banner: appId starts the SDK in setup, and bannerId is what fetch
     * loads.
     */
    static public class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String appId;
        public String bannerId;

        @Override
        protected String getParams() {
            return new StringBuilder(128)
                    .append("placement=").append(bannerId)
                    .toString();
        }

    }

    /**
     * Each call replaces frameLayout with a new full-size container before asking AdWorkerFactory
     * for a banner worker; if that throws, the trace is printed and mBannerAd keeps its old value.
     */
    private void MiBannerInit(Activity activity) {
        try {
            frameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams rllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(rllp);
            mBannerAd = AdWorkerFactory.getAdWorker(activity, frameLayout, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.d(TAG, "miui Banner Banner Show");
                    onAdBannerShow();
                }

                @Override
                public void onAdClick() {
                    Log.e(TAG, "miui Banner onAdClick");
                    onAdBannerClicked();
                }

                // Dismiss events are not forwarded to the adapter.
                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "miui Banner onAdFailed :" + s);
                    onAdBannerLoadFail();
                }

                @Override
                public void onAdLoaded() {
                    onAdBannerLoadSuccess();
                }
            }, AdType.AD_BANNER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAdBannerClicked() {
        super.onAdClicked();
    }

    private void onAdBannerClose() {
        super.onAdClosed(false);
    }

    private void onAdBannerShow() {
        super.onAdShowSuccess();
    }

    private void onAdBannerLoadFail() {
        super.onAdLoadFailed(O7LoadStatus.OTHER);
    }

    private void onAdBannerLoadSuccess() {
        super.onAdLoadSuccess();
    }

}
