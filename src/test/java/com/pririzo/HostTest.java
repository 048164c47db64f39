/*
 * Checks the game host's side. Before the user agrees, nothing is tracked or requested. Agreeing
 * starts tracking and fills the native key values. RequestBuy tells the game how each purchase
 * ended.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.tracklib.YHInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostTest {

    @Test
    public void trackStartsOnlyAfterTheUsersAgreement() throws Exception {
        AppActivity game = GameExample.startGame();
        game.getTrack().Track("too_early");
        // Empty native values and no permission request show the SDK has not started yet.
        assertTrue(game.getNativeValues().isEmpty());
        assertNull(shadowOf(game).getLastRequestedPermission());

        GameExample.agree(game);
        GameExample.answerBindPhone("13700137000");
        game.getTrack().Track("level_up", "3");
        TestSdk.await(() -> TestSdk.event("app_open") != null && TestSdk.event("level_up") != null);
        // A single Track argument arrives under the params key named param.
        assertEquals("3", TestSdk.event("level_up").getAsJsonObject("params").get("param").getAsString());
        // too_early was not held for later: even after later events arrived, it never reached the
        // backend.
        assertNull(TestSdk.event("too_early"));

        assertEquals("10001", game.getNativeValues().get("yh_app_id"));
        assertEquals(YHInstance.getInstance().getSSid(), game.getNativeValues().get("yh_user_id"));
        assertEquals("1.0", game.getNativeValues().get("yh_app_version"));
        assertEquals("example", game.getNativeValues().get("yh_app_channel"));

        // once started, the user's agreement runs the real-name check
        game.getTrack().onUserAgrees(game);
        TestSdk.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(RealNameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestBuyTellsTheGameHowThePurchaseEnded() throws Exception {
        AppActivity game = GameExample.startGame();
        GameExample.agree(game);

        // With setPaid(false), the Alipay task reports no payment, so the game is told failed.
        PayTask.setPaid(false);
        assertEquals("failed", GameExample.buy(game, "gem_60", 0));
        PayTask.setPaid(true);
        // A paid purchase gives the game JSON text that carries the channel.
        assertTrue(GameExample.buy(game, "gem_60", 0).contains("\"channel\":\"alipay\""));
    }
}
