/*
 * Gives tests one backend per process and the SDK started on it, plus polling helpers. backend()
 * must run before any SDK request, because it sets the yh.base_url property that the tracking code
 * reads. start also waits for the payment config, so pay calls that follow don't meet an unloaded
 * config.
 */
package com.pririzo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.YHPayCallback;
import com.pririzo.paylib.YHPayResponse;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHInstance;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;

/**
 * The local backend and the SDK started once per test process (surefire runs each test class in a
 * process of its own), and waiting for what background threads post.
 */
public class TestSdk {
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "5f0c22d23e3aa6f7fa8a441ebd48b435";
    /**
     * Static and shared by every test in the process; null until the first backend() call.
     */
    private static LocalBackend backend;

    public static LocalBackend backend() throws IOException {
        if (backend == null) {
            backend = LocalBackend.start();
            // PayErrorsTest later overwrites this property to reach a dead server. backend() won't
            // restore it, since the field is already set.
            System.setProperty("yh.base_url", backend.url());
        }
        return backend;
    }

    /**
     * YHInstance.onCreate as a game calls it, then waits for the payment config.
     */
    public static LocalBackend start(Activity activity, String appId, String appSecret) throws IOException {
        backend();
        YHInstance.getInstance().onCreate(new YHConfig(activity, appId, appSecret, "production"));
        awaitPayments();
        return backend;
    }

    /**
     * Waits until the payment config has loaded at least one channel.
     */
    public static void awaitPayments() {
        // language 0: the chooser's rows (language 1) are cached per language, so it builds its own
        await(() -> !PaymentManager.getInstance().getPayItemInfoList(RuntimeEnvironment.getApplication(), 0, null).isEmpty());
    }

    public static void await(BooleanSupplier done) {
        // A ten-second budget. Each pass sleeps 10 ms and then runs everything queued on the main
        // looper, so results posted there get delivered.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition met on the last idle still passes;
        // otherwise it fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Lets the chooser's slide animations end.
     */
    public static void idleAnimations() {
        // Advances the main looper's clock by 500 ms, running delayed tasks that fall due in that
        // window, such as animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static JsonObject event(String name) {
        // Returns the first recorded event with that name, or null. It reads the static field
        // directly, so backend() must have run first, or this throws NullPointerException.
        for (JsonObject event : backend.events()) {
            if (event.get("event").getAsString().equals(name)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Records how a payment ended.
     */
    public static class PayResult implements YHPayCallback {
        /**
         * These fields are volatile because the callback may fire on a thread other than the one
         * polling ended().
         */
        public volatile YHPayResponse response;
        public volatile Integer code;
        public volatile String msg;

        @Override
        public void onSuccess(YHPayResponse response) {
            this.response = response;
        }

        @Override
        public void onError(int type, String msg, String productCode, String extra) {
            this.msg = msg;
            // code is an Integer that stays null on success, so ended() can tell an error apart
            // from no answer yet.
            this.code = type;
        }

        public boolean ended() {
            return response != null || code != null;
        }
    }
}
