/*
 * Exercises login against the local backend. It covers quick login by device, cancelling and
 * binding a phone through an alert dialog, login by phone, switching to a random account, and the
 * real-name screen. That screen blocks back until verification passes when it is forced, but not
 * when it is opened directly. Each SDK call reports to a Login callback, whose await polls until a
 * response or an error arrives. The before-step starts a fresh activity and the SDK for each test.
 */
package com.pririzo.loginlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pririzo.TestSdk;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.util.ResUtils;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.tracklib.YHInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSdk.start(activity, TestSdk.APP_ID, TestSdk.APP_SECRET);
    }

    static class Login implements YHLoginCallback {
        volatile YHLoginResponse response;
        volatile Exception error;

        @Override
        public void onSuccess(YHLoginResponse response) {
            this.response = response;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        /**
         * Polls with TestSdk.await until either field is set. It returns itself so a test can read
         * the outcome in one chain.
         */
        Login await() {
            TestSdk.await(() -> response != null || error != null);
            return this;
        }
    }

    /**
     * Reads the latest alert dialog without waiting, so the SDK call just before must already have
     * shown it. It types into the dialog's single EditText view, taps OK or Cancel, and waits for
     * the callback.
     */
    private Login answerPhoneDialog(Login login, String phone, boolean ok) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(phone);
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        return login.await();
    }

    @Test
    public void quickLoginBindPhoneAndPhoneLogin() {
        Login first = new Login();
        YHInstance.getInstance().quickLogin(activity, first);
        YHLoginResponse account = first.await().response;
        // Reflection.getToken reports the same token that quickLogin returned.
        assertEquals(account.getToken(), Reflection.getToken());
        // A fresh device account starts unbound.
        assertFalse(account.isBind());

        Login cancelled = new Login();
        YHInstance.getInstance().bindPhone(activity, cancelled);
        // Cancel ends in onError rather than in a response.
        assertEquals("cancelled", answerPhoneDialog(cancelled, "13800138000", false).error.getMessage());
        Login empty = new Login();
        YHInstance.getInstance().bindPhone(activity, empty);
        // A blank number leaves response null, so the await above must have ended on an error.
        assertNull(answerPhoneDialog(empty, " ", true).response);

        Login bound = new Login();
        YHInstance.getInstance().bindPhone(activity, bound);
        assertTrue(answerPhoneDialog(bound, "13800138000", true).response.isBind());

        Login byPhone = new Login();
        YHInstance.getInstance().login(activity, byPhone);
        // Logging in with the bound number returns the same user as the device account.
        assertEquals(account.getUserId(), answerPhoneDialog(byPhone, "13800138000", true).response.getUserId());

        Login sameDevice = new Login();
        YHInstance.getInstance().quickLogin(activity, sameDevice);
        assertEquals(account.getUserId(), sameDevice.await().response.getUserId());
        // After randomAccount, the next quick login returns a different user.
        YHInstance.getInstance().randomAccount();
        Login random = new Login();
        YHInstance.getInstance().quickLogin(activity, random);
        assertNotEquals(account.getUserId(), random.await().response.getUserId());
    }

    @Test
    public void realNameScreenKeepsAnUnverifiedAccountUntilTheCheckPasses() {
        Login login = new Login();
        YHInstance.getInstance().quickLogin(activity, login);
        login.await();
        Login refused = new Login();
        YHInstance.getInstance().realNameVerify("张三", "12345", refused);
        // The verify request is refused; the error message begins with 1008.
        assertTrue(refused.await().error.getMessage().startsWith("1008"));

        Login quick = new Login();
        // quick on an unverified account starts the real-name screen and does not answer at once.
        YHInstance.getInstance().quick(activity, quick);
        TestSdk.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent forced = shadowOf(activity).getNextStartedActivity();
        // The started intent is built into a real activity, so its views can be driven.
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class, forced).setup().get();
        // On this forced screen, back is ignored and the screen stays open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        screen.findViewById(id("real_name_submit")).performClick();
        assertEquals("请填写姓名和身份证号", ((TextView) screen.findViewById(id("real_name_tip"))).getText().toString());
        ((EditText) screen.findViewById(id("real_name_name"))).setText("张三");
        ((EditText) screen.findViewById(id("real_name_number"))).setText("11010519491231002X");
        screen.findViewById(id("real_name_submit")).performClick();
        // Passing the check answers the pending quick callback, and the screen then finishes
        // itself.
        assertTrue(quick.await().response.isRealName());
        TestSdk.await(screen::isFinishing);

        // Opened directly, the same screen lets back close it.
        YHInstance.getInstance().launchRealNameVerify(activity);
        RealNameActivity shown = Robolectric.buildActivity(RealNameActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
    }

    private int id(String name) {
        // Resource ids are looked up by name at runtime.
        return ResUtils.getResourseId(activity, "id", name);
    }
}
