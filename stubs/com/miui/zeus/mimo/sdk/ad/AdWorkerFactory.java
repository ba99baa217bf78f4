package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Stand-in for the Mimo ad SDK's worker factory; no ad is fetched from anywhere. A request before
 * MimoSdk.init, or with an empty id, answers onAdFailed. A load answers onAdLoaded; a show (or
 * loadAndShow) puts a plain placeholder into the container and answers onAdPresent; a tap on it
 * is a click, and closes an interstitial.
 */
public class AdWorkerFactory {

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType adType) {
        return new Worker(context, container, listener, adType);
    }

    private static class Worker implements IAdWorker {
        private final Context context;
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final AdType adType;
        private boolean ready;

        Worker(Context context, ViewGroup container, MimoAdListener listener, AdType adType) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.adType = adType;
        }

        @Override
        public void loadAndShow(String adId) {
            load(adId);
            if (ready) {
                show();
            }
        }

        @Override
        public void load(String adId) {
            if (!MimoSdk.isInited()) {
                listener.onAdFailed("sdk not inited");
            } else if (adId == null || adId.isEmpty()) {
                listener.onAdFailed("empty ad id");
            } else {
                ready = true;
                listener.onAdLoaded();
            }
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (!ready) {
                listener.onAdFailed("no ad loaded");
                return;
            }
            ready = false;
            TextView placeholder = new TextView(context);
            placeholder.setText(adType == AdType.AD_BANNER ? "Mi banner ad" : "Mi interstitial ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(adType == AdType.AD_BANNER ? Color.rgb(255, 103, 0) : Color.rgb(40, 40, 120));
            container.removeView(container.findViewWithTag(AdWorkerFactory.class));
            placeholder.setTag(AdWorkerFactory.class);
            // A tap is the ad's click; an interstitial closes with it.
            placeholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                    if (adType == AdType.AD_INTERSTITIAL) {
                        container.removeView(v);
                        listener.onAdDismissed();
                    }
                }
            });
            container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
        }
    }
}
