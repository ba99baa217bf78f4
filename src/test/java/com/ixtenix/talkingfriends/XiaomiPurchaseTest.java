/*
 * Checks that the launched activity's purchase manager is the Xiaomi one, and how a payment result
 * becomes a purchase-state message for the engine. The MiCommplatform used here takes the next pay
 * result via setNextPayResult. Tests read every _PurchaseStateChange sent so far, so one test sees
 * all of its purchases in order.
 */
package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.xiaomi.XiaomiPurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

public class XiaomiPurchaseTest extends AppTestBase {
    private static final String COINS = "com.ixtenix.talkingfriends.coins";
    /**
     * The start of the state message for COINS. Tests append the state name and "\"})".
     */
    private static final String STATE = "EngineHelper._PurchaseStateChange({\"iapId\":\"" + COINS + "\",\"state\":\"";

    private PurchaseManager purchases;

    @Before
    public void start() {
        purchases = launch().get().getPurchaseManager();
    }

    private List<String> buyCoins() {
        purchases.buy(COINS);
        idle();
        // Messages pile up for the whole test and are cleared only after it, so a third call
        // returns all three states.
        return messages("_PurchaseStateChange");
    }

    @Test
    public void buyAnsweredUnpaidEndsCanceled() {
        assertTrue(purchases instanceof XiaomiPurchaseManager);
        assertEquals(List.of(STATE + "CANCELED\"})"), buyCoins());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("productCode=MI_PRODUCT_CODE_PLACEHOLDER")));
    }

    @Test
    public void resultCodesMapToStates() {
        // The test asserts this mapping: result 0 gives PURCHASED, -18003 gives ERROR, and -18006
        // gives CANCELED.
        MiCommplatform.setNextPayResult(0);
        buyCoins();
        MiCommplatform.setNextPayResult(-18003);
        buyCoins();
        MiCommplatform.setNextPayResult(-18006);
        assertEquals(List.of(STATE + "PURCHASED\"})", STATE + "ERROR\"})", STATE + "CANCELED\"})"), buyCoins());
    }

    @Test
    public void notLoggedInLogsInAndDoesNotPay() {
        // After Init with a blank MiAppInfo, a buy on a newly built manager logs in once more,
        // starts no payment and sends no state. The login count is taken first, because the launch
        // may already have logged some.
        MiCommplatform.Init(null, new MiAppInfo());
        PurchaseManager loggedOut = new XiaomiPurchaseManager(launch().get(), EventBus.getInstance(), Map.of(COINS, Map.of("id", "code")), Map.of());
        int logins = count("loginMiAccount()");
        loggedOut.buy(COINS);
        idle();
        assertEquals(logins + 1, count("loginMiAccount()"));
        assertEquals(0, count("handleMessage: ID_PAYMENT"));
        assertEquals(List.of(), messages("_PurchaseStateChange"));
    }

    /**
     * Counts log lines from every tag that start with the prefix.
     */
    private static int count(String prefix) {
        return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(prefix)).count();
    }
}
