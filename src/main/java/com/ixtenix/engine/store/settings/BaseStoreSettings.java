package com.ixtenix.engine.store.settings;

import android.app.Activity;

import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/** A store build's settings: its grid string, its price list and its purchase manager. */
public abstract class BaseStoreSettings {
    /** iap id to that product's settings in the store. */
    protected final Map<String, Map<String, String>> priceList = new HashMap<>();
    protected final Map<String, String> settingsList = new HashMap<>();

    public abstract String getMarketSpecificGridString();

    public abstract PurchaseManager createPurchaseManager(Activity activity, EventBus eventBus);
}
