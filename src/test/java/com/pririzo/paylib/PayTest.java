/*
 * Covers the payment chooser and each channel's path from request to callback, with the SDK
 * started on a fresh activity before each test. The chooser test checks the row count, icons,
 * names and fonts, the keeping apart of its two row layouts, and that a tap pays and closes the
 * dialog. Other tests force a tablet configuration. They also switch Alipay, WeChat and IpayNow
 * between paid and unpaid to check success and the error codes.
 */
package com.pririzo.paylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.pririzo.TestSdk;
import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.impl.YHWXPayEntryActivity;
import com.pririzo.paylib.view.PayDialog;
import com.pririzo.tracklib.YHInstance;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSdk.start(activity, TestSdk.APP_ID, TestSdk.APP_SECRET);
    }

    /**
     * Names a channel and returns at once; each caller waits in its own way, because the WeChat
     * case ends through an activity.
     */
    private TestSdk.PayResult pay(String channel, String productId) {
        TestSdk.PayResult result = new TestSdk.PayResult();
        YHInstance.getInstance().pay(activity, channel, productId, "payload-1", result);
        return result;
    }

    @Test
    public void chooserShowsEveryChannelAndPaysThroughTheTappedOne() {
        PayTask.setPaid(true);
        TestSdk.PayResult result = new TestSdk.PayResult();
        YHInstance.getInstance().pay(activity, "gem_300", "payload-1", result);
        // Lets the slide-in animation finish before the dialog's views are read.
        TestSdk.idleAnimations();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("300钻石", ((TextView) find(dialog, "pay_shop_name")).getText().toString());
        assertEquals("￥30", ((TextView) find(dialog, "pay_shop_price")).getText().toString());
        ListView items = (ListView) find(dialog, "pay_items");
        ListAdapter adapter = items.getAdapter();
        // Three rows but only two names: the third row uses the other layout, whose name text
        // stays empty.
        assertEquals(3, adapter.getCount());
        String[] names = {"支付宝", "微信"};
        // Rows 0 and 2 both carry the Alipay icon.
        String[] icons = {"zk_alipay", "zk_we_pay", "zk_alipay"};
        for (int i = 0; i < icons.length; i++) {
            View row = adapter.getView(i, null, items);
            ImageView icon = row.findViewById(ResUtils.getResourseId(activity, "id", "pay_item_icon"));
            assertEquals(ResUtils.getResourseId(activity, "drawable", icons[i]), shadowOf(icon.getBackground()).getCreatedFromResId());
            if (i < names.length) {
                TextView name = row.findViewById(ResUtils.getResourseId(activity, "id", "pay_item_name"));
                assertEquals(names[i], name.getText().toString());
                // The name uses a custom typeface, not the default.
                assertNotSame(Typeface.DEFAULT, name.getTypeface());
            }
        }
        // a row scrolled out of a short list is not reused for the other row layout
        items.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 300, 100);
        items.scrollListBy(60);
        // At 300 by 100 pixels with a 60-pixel scroll, rows shift up. Subtracting the first
        // visible position from 2 gives the third row's child index.
        View idThreeRow = items.getChildAt(2 - items.getFirstVisiblePosition());
        assertEquals("", ((TextView) idThreeRow.findViewById(ResUtils.getResourseId(activity, "id", "pay_item_name"))).getText().toString());

        items.performItemClick(null, 0, adapter.getItemId(0));
        TestSdk.await(result::ended);
        assertEquals("alipay", result.response.getChannel());
        assertEquals("gem_300", result.response.getProductId());
        // gem_300 is paid at 30, matching the ￥30 shown in the header.
        assertEquals("30", result.response.getPrice());
        TestSdk.idleAnimations();
        // Closing is animated too, so the looper is idled before isShowing is checked.
        assertTrue(!dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-large-land-mdpi")
    public void chooserFitsATabletScreen() {
        YHInstance.getInstance().pay(activity, "gem_300", "payload-1", new TestSdk.PayResult());
        TestSdk.idleAnimations();
        View payUi = find(ShadowDialog.getLatestDialog(), "pay_ui");
        // The panel is at most 480 wide, the screen's shorter side.
        assertTrue(payUi.getLayoutParams().width <= 480);
        // Closes the chooser left open by this test, which never picks a row.
        PayDialog.closeSinglePayDialog();
    }

    @Test
    public void alipayPaysOnlyWhenPaid() {
        PayTask.setPaid(false);
        TestSdk.PayResult cancelled = pay("alipay", "gem_60");
        TestSdk.await(cancelled::ended);
        // An unpaid Alipay run ends with 6001.
        assertEquals(Integer.valueOf(6001), cancelled.code);

        PayTask.setPaid(true);
        TestSdk.PayResult paid = pay("alipay", "gem_60");
        TestSdk.await(paid::ended);
        assertEquals("6", paid.response.getPrice());
        // Backend order ids begin with YH.
        assertTrue(paid.response.getOrderId().startsWith("YH"));
    }

    @Test
    public void wechatAnswersThroughThePayEntryActivity() {
        // Runs unpaid and then paid in one test. Each round consumes its own started activity.
        for (boolean paidMode : new boolean[]{false, true}) {
            WXAPIFactory.setPaid(paidMode);
            TestSdk.PayResult result = pay("wechat", "gem_60");
            // The WeChat answer comes back as a started WXPayEntryActivity intent. Creating
            // YHWXPayEntryActivity from it delivers the result.
            TestSdk.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent answer = shadowOf(activity).getNextStartedActivity();
            assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
            Robolectric.buildActivity(YHWXPayEntryActivity.class, answer).create();
            // create alone has delivered the result by now, so no wait is needed.
            assertTrue(result.ended());
            if (paidMode) {
                assertEquals("wechat", result.response.getChannel());
            } else {
                assertNull(result.response);
                // An unpaid WeChat answer maps to -2.
                assertEquals(Integer.valueOf(-2), result.code);
            }
        }
    }

    @Test
    public void ipayNowPaysOnlyWhenPaid() {
        IpaynowPlugin.setPaid(false);
        TestSdk.PayResult cancelled = pay("paynow_alipay", "gem_60");
        TestSdk.await(cancelled::ended);
        // An unpaid IpayNow run ends with code 2.
        assertEquals(Integer.valueOf(2), cancelled.code);

        IpaynowPlugin.setPaid(true);
        TestSdk.PayResult paid = pay("paynow_alipay", "gem_60");
        TestSdk.await(paid::ended);
        assertEquals("paynow_alipay", paid.response.getChannel());
    }

    private static View find(Dialog dialog, String id) {
        return dialog.findViewById(ResUtils.getResourseId(dialog.getContext(), "id", id));
    }
}
