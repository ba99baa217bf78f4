/*
 * Connects the shared China purchase flow to the Xiaomi game-center SDK. Construction registers
 * the manager on the event bus, starts a Mi account login and marks billing as initialized. A buy
 * is passed to the superclass first. Then, when logged in, the product becomes a MiBuyInfo queued
 * on the handler; otherwise another login is started instead. The handler both launches the SDK
 * payment and receives its result codes through finishPayProcess, turning each into a purchase
 * state change for lastTransaction_iapId on the UI thread.
 */
package com.ixtenix.talkingfriends.billing.xiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.china.ChinaPurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;
import java.util.UUID;

public class XiaomiPurchaseManager extends ChinaPurchaseManager implements OnPayProcessListener {

    private static final String TAG = XiaomiPurchaseManager.class.getName();
    private static MiAccountInfo accountInfo;
    /**
     * Set only by the login callback, so it stays false until a login reports result code 0.
     */
    private boolean islogin;
    private String session;

    public XiaomiPurchaseManager(Activity mainActivity, EventBus eventBus, Map<String, Map<String, String>> priceList, Map<String, String> settingsList) {
        super(mainActivity, eventBus, priceList, settingsList);

        Log.d(TAG, "XiaomiPurchaseManager constructor");
        eventBus.addListener(-1, this);
        eventBus.addListener(-2, this);
        // Logging in at construction lets a later buy go straight to payment.
        loginMiAccount();
        ANALYTICS_BILLING_PARAM_KEY = "xiaomi";
        initStatistSdk();
        isBillingInitialized = true;
    }

    @Override
    public boolean buy(String iapId) {
        return buy(iapId, null);
    }

    @Override
    public boolean buy(String iapId, String developerPayload) {
        super.buy(iapId, developerPayload);
        // When not logged in, this returns true without paying or reporting any state, so the user
        // has to buy again once the login has finished.
        if (islogin) {
            miPay(iapId);
        } else {
            loginMiAccount();
        }
        return true;
    }

    private void loginMiAccount() {
        Log.e(TAG, "loginMiAccount()");
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int resultCode, MiAccountInfo accountInfo) {
                android.util.Log.d(TAG, "mi login  i = " + resultCode);
                // Zero is the only code that sets islogin; every other code, -18006 included,
                // leaves it false.
                if (resultCode == 0) {
                    islogin = true;
                } else if (-18006 == resultCode) {
                    islogin = false;
                } else {
                    islogin = false;
                }
            }
        });
    }

    private void miPay(String iapId) {
        // priceList must hold iapId with an "id" entry; otherwise the first get returns null and
        // the chained get throws NullPointerException.
        String productCode = priceList.get(iapId).get("id");
        Log.d(TAG, "miPay-->iapId:  " + priceList.get(iapId).get("id"));
        MiBuyInfo miBuyInfo = createMiBuyInfo(productCode, 1);

        // Posting the request means miUniPay runs on the looper thread the handler was created on.
        handler.sendMessage(handler.obtainMessage(ID_PAYMENT, miBuyInfo));
    }

    /**
     * SDK result codes and this request id share the message what space; the result codes handled
     * here are zero or negative.
     */
    private static final int ID_PAYMENT = 10000;
    // Handles SDK pay result codes and queued payment requests.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes map to three outcomes: 0 gives PURCHASED, -18003 gives ERROR, and every other
            // code, unknown ones included, gives CANCELED. For example, -18005 ("already
            // purchased") is reported as a cancel.
            switch (msg.what) {
                case -18005:
                    Log.d(TAG, "You have purchased,no need to buy");
                    PayState(0);
                    break;
                case -18006:
                    Log.d(TAG, "do not repeat");
                    PayState(0);
                    break;
                case -18003:
                    Log.d(TAG, "Purchase Failture");
                    PayState(-1);
                    break;

                case -18004:
                case -12:
                    Log.d(TAG, "Purchase Cancel");
                    PayState(0);
                    break;

                case 0:
                    Log.d(TAG, "Purchase Success");
                    PayState(1);
                    break;

                case -102:
                    Log.e(TAG, "you are login out, please login in");
                    PayState(0);
                    break;
                case ID_PAYMENT:
                    MiBuyInfo miBuyInfo = (MiBuyInfo) msg.obj;
                    try {
                        Log.d(TAG, "handleMessage: ID_PAYMENT " + miBuyInfo.toString());
                        // Passing this manager as the listener routes the SDK result back through
                        // finishPayProcess into this same switch.
                        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, XiaomiPurchaseManager.this);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    PayState(0);
                    break;
            }
        }
    };

    private MiBuyInfo createMiBuyInfo(String productCode, int count) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setCount(count);
        // A random UUID gives each payment attempt a fresh order id, even when the same product is
        // bought again.
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        Gson gson = new Gson();
        Log.d(TAG, "createMiBuyInfo: " + gson.toJson(miBuyInfo));
        return miBuyInfo;
    }

    /**
     * 1 maps to PURCHASED, -1 to ERROR and any other value to CANCELED. The work runs on the
     * activity's UI thread whichever thread called this.
     */
    private void PayState(final int isOK) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOK == 1) {
                    purchaseStateChange(PurchaseManager.PurchaseState.PURCHASED, lastTransaction_iapId);
                } else if (isOK == -1) {
                    purchaseStateChange(PurchaseManager.PurchaseState.ERROR, lastTransaction_iapId);
                } else {
                    purchaseStateChange(PurchaseManager.PurchaseState.CANCELED, lastTransaction_iapId);
                }
            }
        });
    }


    @Override
    public void finishPayProcess(int resultCode) {

        // The SDK result code becomes the message what, so it is handled by the handler's switch
        // on the handler's thread.
        handler.sendEmptyMessage(resultCode);
    }


}
