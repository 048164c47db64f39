/*
 * Its helpers are static and shared with HostTest, which runs the same setup. Each step waits
 * through TestSdk.await, which idles the main looper, because the SDK delivers results by posting
 * from background threads. The backend stays up for the whole process, so the events printed at
 * the end include everything sent so far.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pririzo.core.util.ResUtils;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.yhtracklib.YHTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * The game's part, run by the README's start command: it starts the local backend and the game's
 * activity with the YHTrack and YHPay plug-ins, gives the user's agreement, answers the permission
 * prompt and the bind-phone dialog, sends events, buys a product through RequestBuy and the
 * chooser, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    static AppActivity startGame() throws Exception {
        // Starting the backend first sets yh.base_url, so the activity's SDK calls reach it from
        // their first request.
        TestSdk.backend();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * The privacy dialog accepted, then the phone-state prompt granted.
     */
    static void agree(AppActivity game) {
        game.userAgrees();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // The permission prompt appears as a started activity with the request-permissions action.
        // Taking it here lets later checks see only activities started afterwards.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(game).getNextStartedActivity().getAction());
        shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric never answers the prompt by itself, so the result is delivered by hand after
        // the grant.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // In this game the SDK starts only after agreement, as HostTest checks, so the payment
        // config starts loading only now.
        TestSdk.awaitPayments();
    }

    static void answerBindPhone(String phone) {
        // The dialog may come from a background result, so it is polled for until it shows.
        TestSdk.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(phone);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * RequestBuy, then a tap on the chooser's row; gives what the game was told.
     */
    static String buy(AppActivity game, String productId, int row) {
        // Clearing the previous result lets the wait below detect this purchase and not an earlier
        // one; HostTest buys twice in a row.
        game.getNativeValues().remove("purchase");
        game.getPayment().RequestBuy(productId);
        // Lets the chooser's slide-in finish, so its list exists and is laid out before the tap.
        TestSdk.idleAnimations();
        ListView items = ShadowDialog.getLatestDialog().findViewById(ResUtils.getResourseId(game, "id", "pay_items"));
        items.performItemClick(null, row, items.getAdapter().getItemId(row));
        TestSdk.await(() -> game.getNativeValues().containsKey("purchase"));
        TestSdk.idleAnimations();
        return game.getNativeValues().get("purchase");
    }

    @Test
    public void play() throws Exception {
        AppActivity game = startGame();
        agree(game);
        answerBindPhone("13900139000");

        game.getTrack().Track("level_up", "3");
        game.getTrack().rewardedVideoWasShowed();
        HashMap<String, String> recall = new HashMap<>();
        recall.put("placement", "shop");
        YHTrack.OnRewards("video", recall);
        String purchase = buy(game, "gem_60", 0);
        // These events are posted asynchronously, so they are awaited. The sleep after gives later
        // posts time to land before printing.
        TestSdk.await(() -> TestSdk.event("rewardADShow") != null && TestSdk.event("on_reward") != null);
        Thread.sleep(300);

        System.out.println("native key values: " + game.getNativeValues());
        System.out.println("purchase result: " + purchase);
        System.out.println("events the backend received:");
        for (JsonObject event : TestSdk.backend().events()) {
            System.out.println("  " + event.get("event").getAsString() + " " + event.get("params"));
        }
        // yh_user_id carries the install's ssid, not an account id.
        assertEquals(YHInstance.getInstance().getSSid(), game.getNativeValues().get("yh_user_id"));
    }
}
