package com.ixtenix.ads.adapters;

import android.content.Context;

import com.ixtenix.ads.interfaces.O7AdType;

/** An adapter whose ad covers the screen: an interstitial. */
public abstract class FullpageAdapter<T extends BaseAdapter.GridParams> extends BaseAdapter<T> {

    public FullpageAdapter(Context context, String gridName, O7AdType adType) {
        super(context, gridName, adType);
    }

    /** A shown interstitial is used up. */
    @Override
    protected void onAdShowSuccess() {
        super.onAdShowSuccess();
        loaded = false;
    }
}
