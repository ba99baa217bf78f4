/*
 * Tests that the application's memory and terminate callbacks reach the ad provider's exit, and
 * that an exception thrown from that exit is logged rather than passed on. The second test points
 * the miad entry at a provider that fails on purpose.
 */
package com.ixtenix.talkingfriends.ad;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.talkingfriends.AppTestBase;
import com.ixtenix.talkingfriends.ChinaAdApplication;
import com.ixtenix.talkingfriends.XiaomiApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Set;

public class ProviderExitTest extends AppTestBase {

    /** A provider whose SDK fails when told that the app leaves. */
    public static class Failing extends BaseProvider {
        @Override
        public Set<BaseAdapter> register(Context context) {
            return Set.of();
        }

        @Override
        public void exit(Context context) {
            // This text ends the log line counted below.
            throw new IllegalStateException("sdk gone");
        }
    }

    @Test
    public void memoryAndTerminateCallbacksTellTheProvider() {
        XiaomiApplication app = (XiaomiApplication) RuntimeEnvironment.getApplication();
        app.onTrimMemory(20);
        app.onLowMemory();
        app.onTerminate();
        // One exit line per callback, in call order.
        assertEquals(List.of("XiaomiAdProvider exit", "XiaomiAdProvider exit", "XiaomiAdProvider exit"),
                logs("LIBADS_" + BaseProvider.class.getName()));
    }

    @Test
    public void aFailingExitIsOnlyLogged() {
        ChinaAdApplication app = new ChinaAdApplication() {
            {
                // Set in the instance initializer, so it is in place before onCreate runs.
                dimensionList.put("miad", "ProviderExitTest$Failing");
            }
        };
        app.onCreate();
        app.onTrimMemory(20);
        // Exactly one matching line; level20 echoes the trim level passed above.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.equals(
                "Exception happen when exit AD in level20 Provider: java.lang.IllegalStateException: sdk gone")).count());
    }
}
