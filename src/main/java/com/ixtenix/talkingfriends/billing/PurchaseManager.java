package com.ixtenix.talkingfriends.billing;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.Map;

/** A store's purchases: each store build buys through its own SDK and reports here. */
public abstract class PurchaseManager implements EventListener {
    private static final String TAG = PurchaseManager.class.getName();

    public enum PurchaseState {
        PURCHASED,
        ERROR,
        CANCELED
    }

    protected final Activity activity;
    protected final EventBus eventBus;
    /** iap id to that product's settings in the store. */
    protected final Map<String, Map<String, String>> priceList;
    protected final Map<String, String> settingsList;
    protected String ANALYTICS_BILLING_PARAM_KEY;
    protected boolean isBillingInitialized;
    protected String lastTransaction_iapId;

    public PurchaseManager(Activity activity, EventBus eventBus, Map<String, Map<String, String>> priceList, Map<String, String> settingsList) {
        this.activity = activity;
        this.eventBus = eventBus;
        this.priceList = priceList;
        this.settingsList = settingsList;
    }

    public boolean buy(String iapId) {
        return buy(iapId, null);
    }

    /** Notes the iap id; the store's subclass pays for it. */
    public boolean buy(String iapId, String developerPayload) {
        Log.d(TAG, "buy " + iapId);
        lastTransaction_iapId = iapId;
        return true;
    }

    /** Tells the engine, in one message, the iap id and its new state. */
    protected void purchaseStateChange(PurchaseState state, String iapId) {
        JsonObject json = new JsonObject();
        json.addProperty("iapId", iapId);
        json.addProperty("state", state.name());
        Log.d(TAG, "purchaseStateChange " + json);
        EngineHelper.sendMessage("_PurchaseStateChange", json.toString());
    }

    /** The store's SDK answers through its own callbacks, so the activity's events are logged. */
    @Override
    public void onEvent(int eventId, Object eventData) {
        Log.d(TAG, "onEvent " + eventId);
    }
}
