/*
 * Drives each way a payment can fail and checks the code passed to onError. Order matters. The
 * first pay comes before the config is applied. The unreachable-server case comes last, because it
 * changes yh.base_url for the rest of the process.
 */
package com.pririzo.paylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.pririzo.TestSdk;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class PayErrorsTest {

    /**
     * A null channel uses the pay overload without a channel. Either way it waits for an outcome
     * and asserts that the outcome was not a success.
     */
    private static TestSdk.PayResult pay(Activity activity, String channel, String productId) {
        TestSdk.PayResult result = new TestSdk.PayResult();
        if (channel == null) {
            YHInstance.getInstance().pay(activity, productId, "payload-1", result);
        } else {
            YHInstance.getInstance().pay(activity, channel, productId, "payload-1", result);
        }
        TestSdk.await(result::ended);
        assertNull(result.response);
        return result;
    }

    @Test
    public void everyErrorReachesTheCallbackWithItsCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSdk.backend();
        YHInstance.getInstance().onCreate(new YHConfig(activity, TestSdk.APP_ID, TestSdk.APP_SECRET, "production"));
        // the config is applied on the main looper, which has not run yet
        assertEquals(Integer.valueOf(-1), pay(activity, null, "gem_60").code);
        TestSdk.start(activity, TestSdk.APP_ID, TestSdk.APP_SECRET);

        // An unknown product gives -2 whether or not a channel is named.
        assertEquals(Integer.valueOf(-2), pay(activity, null, "no_such_product").code);
        assertEquals(Integer.valueOf(-2), pay(activity, "alipay", "no_such_product").code);
        assertEquals(Integer.valueOf(-3), pay(activity, "xd_wechat", "gem_60").code);
        // the first channel sells it, wechat doesn't: the backend refuses the order
        assertEquals(Integer.valueOf(1003), pay(activity, "wechat", "vip_month").code);

        // Starting and then stopping a backend gives a URL nothing listens on. The request fails
        // at the transport level and is reported as -1 with the message "server error".
        LocalBackend closed = LocalBackend.start();
        closed.stop();
        System.setProperty("yh.base_url", closed.url());
        TestSdk.PayResult unreachable = pay(activity, "alipay", "gem_60");
        assertEquals(Integer.valueOf(-1), unreachable.code);
        assertEquals("server error", unreachable.msg);
    }
}
