/*
 * Adds Mimo-backed adapters to the ad library's adapter set according to the provider's flags,
 * then registers the set. register fetches the current adapters from O7Ads and appends a banner
 * adapter when hasBanner is set and an interstitial adapter when hasInterstitial is set. It hands
 * the whole set back to O7Ads.registerProviders and returns it.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.BuildConfig;
import com.ixtenix.talkingfriends.ad.adapter.XiaomiBannerAdapter;
import com.ixtenix.talkingfriends.ad.adapter.XiaomiInterstitialAdapter;

import java.util.Set;

/**
 * 小米广告提供者，注册广告类型（FullPage，Banner）
 */

public class XiaomiAdProvider extends BaseProvider {
    private final String TAG = "LIBADS_" + XiaomiAdProvider.class.getName();

    @Override
    public Set<BaseAdapter> register(Context context) {
        Log.i(TAG, "Xiaomi AD provider start register adapter");
        Set<BaseAdapter> registerProviders = O7Ads.getAdapters(context);
        if (hasBanner) {
            // Both adapters take BuildConfig.freePro, "miad" here, as their grid name.
            XiaomiBannerAdapter bannerAdapter = new XiaomiBannerAdapter(context, BuildConfig.freePro, O7AdType.BANNER);
            registerProviders.add(bannerAdapter);
        }
        if(hasInterstitial){
            XiaomiInterstitialAdapter interstitialAdapter = new XiaomiInterstitialAdapter(context, BuildConfig.freePro, O7AdType.INTERSTITIAL);
            registerProviders.add(interstitialAdapter);
        }
        if (hasVideo) {
        }
        O7Ads.registerProviders(registerProviders);
        Log.i(TAG, "Xiaomi AD provider all adapters registered");
        return registerProviders;
    }
}
