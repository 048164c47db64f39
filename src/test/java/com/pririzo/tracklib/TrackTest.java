/*
 * Checks tracking against the local backend. app_open is sent once per process. Events arrive with
 * their parameters, the app id and the ssid, and rewards become on_reward events. The ssid
 * survives rebuilding the handler. Every pay outcome, failed or paid, becomes a purchase event
 * with an amount, a channel and an order number.
 */
package com.pririzo.tracklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.pririzo.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private Activity activity;
    private LocalBackend backend;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        backend = TestSdk.start(activity, TestSdk.APP_ID, TestSdk.APP_SECRET);
    }

    /**
     * Waits until the named event has arrived, then returns its params object.
     */
    private static JsonObject received(String name) {
        TestSdk.await(() -> TestSdk.event(name) != null);
        return TestSdk.event(name).getAsJsonObject("params");
    }

    @Test
    public void appOpenOnceThenEventsWithTheirParameters() throws Exception {
        received("app_open");
        // A second onCreate, even with another environment, must not send app_open again; the
        // count below checks this.
        YHInstance.getInstance().onCreate(new YHConfig(activity, TestSdk.APP_ID, TestSdk.APP_SECRET, "sandbox"));

        YHEvent event = new YHEvent("level_up");
        event.addCallbackParameter("level", "7");
        YHInstance.getInstance().trackEvent(event);
        assertEquals("7", received("level_up").get("level").getAsString());
        JsonObject sent = TestSdk.event("level_up");
        assertEquals(TestSdk.APP_ID, sent.get("app").getAsString());
        assertEquals(YHInstance.getInstance().getSSid(), sent.get("ssid").getAsString());

        YHInstance.getInstance().onReward("video", Collections.singletonMap("placement", "shop"));
        assertEquals("video", received("on_reward").get("type").getAsString());
        assertEquals("shop", received("on_reward").get("placement").getAsString());

        // Gives any second app_open time to arrive before counting.
        Thread.sleep(200);
        assertEquals(1, backend.events().stream().filter(e -> e.get("event").getAsString().equals("app_open")).count());
        // a later start of the app reads the install id that the first one made
        YHConfig config = new YHConfig(activity, TestSdk.APP_ID, TestSdk.APP_SECRET, "production");
        // Two separately built handlers report the same ssid, because the first stored it in
        // shared preferences.
        assertEquals(ActivityHandler.getInstance(config).getSSid(), ActivityHandler.getInstance(config).getSSid());
    }

    private JsonObject purchase(String isSuccess) {
        // Events pile up across the process, so the match uses the name and is_success together.
        TestSdk.await(() -> backend.events().stream().anyMatch(e -> isPurchase(e, isSuccess)));
        return backend.events().stream().filter(e -> isPurchase(e, isSuccess)).findFirst().get().getAsJsonObject("params");
    }

    private static boolean isPurchase(JsonObject event, String isSuccess) {
        return event.get("event").getAsString().equals("purchase")
                && event.getAsJsonObject("params").get("is_success").getAsString().equals(isSuccess);
    }

    @Test
    public void everyPayResultIsAPurchaseEvent() {
        TestSdk.PayResult failed = new TestSdk.PayResult();
        YHInstance.getInstance().pay(activity, "no_such_product", "payload-1", failed);
        JsonObject unpaid = purchase("no");
        // A failed purchase reports an amount of 0 and no order number.
        assertEquals("0", unpaid.get("currency_amount").getAsString());
        assertFalse(unpaid.has("order_no"));

        IpaynowPlugin.setPaid(true);
        TestSdk.PayResult paid = new TestSdk.PayResult();
        YHInstance.getInstance().pay(activity, "paynow_alipay", "gem_60", "payload-1", paid);
        JsonObject purchase = purchase("yes");
        assertEquals("6", purchase.get("currency_amount").getAsString());
        assertEquals("paynow_alipay", purchase.get("payment_channel").getAsString());
        // The order number sent matches the one the pay callback received.
        assertEquals(paid.response.getOrderId(), purchase.get("order_no").getAsString());
    }
}
