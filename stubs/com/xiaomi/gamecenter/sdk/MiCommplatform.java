package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game centre's sign-in and billing service, which can't be had here.
 * Login succeeds once Init has had an app id. Every payment answers unpaid (the cancel code)
 * unless a test's own call to setNextPayResult has set another result for the next one.
 */
public class MiCommplatform {
    public static final int LOGIN_FAILED = -102;
    public static final int PAY_CANCELED = -18004;

    private static final MiCommplatform instance = new MiCommplatform();
    private static String appId;
    private static Integer nextPayResult;

    public static void Init(Context context, MiAppInfo appInfo) {
        appId = appInfo.getAppId();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** Only a test sets this; it holds for the next payment alone. */
    public static void setNextPayResult(int resultCode) {
        nextPayResult = resultCode;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.finishLoginProcess(LOGIN_FAILED, null);
        } else {
            listener.finishLoginProcess(0, new MiAccountInfo());
        }
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) throws RemoteException {
        int result = nextPayResult == null ? PAY_CANCELED : nextPayResult;
        nextPayResult = null;
        listener.finishPayProcess(result);
    }
}
