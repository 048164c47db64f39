/*
 * Starts the SDK with a second app id and secret. It checks that paying without a channel shows no
 * chooser dialog and pays through xd_alipay, reporting the channel, the product and a price of 1.
 */
package com.pririzo.paylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.pririzo.TestSdk;
import com.pririzo.tracklib.YHInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OneChannelPayTest {

    @Test
    public void theOnlyChannelPaysWithoutChooser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSdk.start(activity, "10002", "0c7d9e2f41a84b6c9e5d3f2a1b0c8d7e");
        // Makes the Alipay task report success.
        PayTask.setPaid(true);

        TestSdk.PayResult result = new TestSdk.PayResult();
        YHInstance.getInstance().pay(activity, "coin_10", "payload-2", result);
        TestSdk.await(result::ended);

        // No dialog was shown at any point in this test's process.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("xd_alipay", result.response.getChannel());
        assertEquals("coin_10", result.response.getProductId());
        assertEquals("1", result.response.getPrice());
    }
}
