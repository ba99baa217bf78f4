package com.ixtenix.talkingfriends.settings;

import android.app.Activity;

import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.talkingfriends.BuildConfig;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.xiaomi.XiaomiPurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/** The Xiaomi store's settings: the Mi game centre's ids and the price list. */
public class AppSettings extends BaseStoreSettings {
    public static final String AppId = "MI_APP_ID_PLACEHOLDER";
    public static final String AppKey = "MI_APP_KEY_PLACEHOLDER";

    public AppSettings() {
        // "id" is the Mi product code that pays for that iap id.
        Map<String, String> coins = new HashMap<>();
        coins.put("id", "MI_PRODUCT_CODE_PLACEHOLDER");
        priceList.put("com.ixtenix.talkingfriends.coins", coins);
    }

    @Override
    public String getMarketSpecificGridString() {
        return BuildConfig.FLAVOR_vendor;
    }

    @Override
    public PurchaseManager createPurchaseManager(Activity activity, EventBus eventBus) {
        return new XiaomiPurchaseManager(activity, eventBus, priceList, settingsList);
    }
}
