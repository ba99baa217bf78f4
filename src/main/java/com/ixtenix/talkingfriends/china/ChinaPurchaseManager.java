package com.ixtenix.talkingfriends.china;

import android.app.Activity;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.Map;

/** The purchase manager of the Chinese stores' builds. */
public abstract class ChinaPurchaseManager extends PurchaseManager {
    private static final String TAG = ChinaPurchaseManager.class.getName();

    public ChinaPurchaseManager(Activity activity, EventBus eventBus, Map<String, Map<String, String>> priceList, Map<String, String> settingsList) {
        super(activity, eventBus, priceList, settingsList);
    }

    /** No statistics SDK is in this build, so only the billing key is logged. */
    protected void initStatistSdk() {
        Log.d(TAG, "initStatistSdk, billing key " + ANALYTICS_BILLING_PARAM_KEY);
    }
}
