package com.ixtenix.ads.adapters;

import android.content.Context;
import android.view.View;

import com.ixtenix.ads.interfaces.O7AdType;

/** An adapter whose ad is a view that the banner manager places. */
public abstract class BannerAdapter<T extends BaseAdapter.GridParams> extends BaseAdapter<T> {

    public BannerAdapter(Context context, String gridName, O7AdType adType) {
        super(context, gridName, adType);
    }

    public abstract View getView();
}
