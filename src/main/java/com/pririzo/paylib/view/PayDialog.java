/*
 * Shows a bottom payment panel for one product. showSinglePayDialog stores the config and activity
 * on one static dialog and shows it. onCreate then fills in the name, price and labels, sizes the
 * panel, slides it up and installs the outside-touch handler. The list of payment methods is
 * loaded only when the slide-in ends, and picking one calls PaymentManager.doPay. Cancel, a tap
 * outside the panel or a pick all slide the panel down, and when that animation ends the dialog is
 * dismissed and the static instance cleared.
 */
package com.pririzo.paylib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.PayItemInfo;
import com.pririzo.paylib.PaymentManager;

import java.util.List;

public class PayDialog extends Dialog {
    /**
     * One instance is reused while it exists. Once closeSinglePayDialog clears it, the next show
     * builds a new dialog with the new activity as its context.
     */
    private static PayDialog dialog;
    private PayDialogConfig config;
    /**
     * Holds the picked id only during the doPay call and is reset to -1 right after.
     */
    private int selectPayID;
    /**
     * True from the end of onCreate until the panel starts to close. The outside-touch handler
     * acts only while it is true, so a panel that is already closing is not closed a second time.
     */
    private boolean isContinueClick;
    private RelativeLayout payUi;
    private Activity activity;

    public static void showSinglePayDialog(Activity activity, PayDialogConfig config) {
        if (dialog == null)
            dialog = new PayDialog(activity);
        // The config must be set before show, because onCreate runs during the first show and
        // reads it.
        dialog.config = config;
        dialog.activity = activity;
        dialog.show();
    }

    public static void closeSinglePayDialog() {
        if (dialog != null)
            dialog.dismiss();
        // Set to null even when nothing was showing, so the next showSinglePayDialog creates a new
        // dialog.
        dialog = null;
    }

    public PayDialog(Context context) {
        super(context, ResUtils.getResourseId(context, "style", "PayDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. The layout must be set before initPayUi looks up pay_ui, and
        // showPayUiAnimate reads the panel size that initPayUi sets.
        initPayDialog();
        initPayUi();
        showPayUiAnimate();
        setOutsidePayUiClick();
        isContinueClick = true;
    }

    private void initPayDialog() {
        // Screens of size LARGE or bigger get the zk_pay_ipad layout; smaller screens get zk_pay.
        setContentView(ResUtils.getResourseId(getContext(), "layout", isPad(getContext()) ? "zk_pay_ipad" : "zk_pay"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back and outside taps do not cancel the dialog directly; its own listeners handle them
        // so the panel can slide out first.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView shopName = (TextView) findView("pay_shop_name");
        if (shopName != null) {
            shopName.setText(config.getName());
        }
        TextView shopPrice = (TextView) findView("pay_shop_price");
        if (shopPrice != null) {
            shopPrice.setText("￥" + config.getPrice());
            if (isPad(getContext()))
                shopPrice.setTextSize(20);
            else
                shopPrice.setTextSize(30);
        }
        TextView tv_payee = ((TextView) findView("pay_payee"));
        if (tv_payee != null) {
            // languageId 1 selects the Chinese label; any other value selects English.
            tv_payee.setText(config.getLanguageId() == 1 ? "收款方" : "Payee");

        }
        TextView tv_payee_name = ((TextView) findView("pay_payee_name"));
        if (tv_payee_name != null) {
            // The payee text is the same on pad and phone; only the text size differs.
            if (isPad(getContext())) {
                tv_payee_name.setText("成都游汇");
                tv_payee_name.setTextSize(16);
            } else {
                tv_payee_name.setText("成都游汇");
                tv_payee_name.setTextSize(14);
            }
        }
        Button cancelButton = ((Button) findView("pay_cancel"));
        // Cancel turns off outside touches and starts the slide-out; the dialog is dismissed when
        // that animation ends.
        cancelButton.setText(config.getLanguageId() == 1 ? "取消支付" : "Cancel Payment");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isContinueClick = false;
                closePayUiAnimate();
            }
        });
    }

    /**
     * Makes the panel a square. On a pad, 750 is scaled by the long display side over 1334: a
     * 2560-wide landscape screen gives a scale of about 1.919 and a side of ceil(1439.28) = 1440.
     * On a phone the side is the shorter display dimension, for example 1080 on a 1080x1920
     * screen.
     */
    private void initPayUi() {
        if (this.payUi == null) {
            this.payUi = (RelativeLayout) findView("pay_ui");
        }
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        int wh;
        if (isPad(getContext())) {
            int width;
            // In portrait the height is used instead, so the scale follows the same side in either
            // orientation.
            if (isLandscape()) {
                width = display.getWidth();
            } else {
                width = display.getHeight();
            }

            float scale = width * 1f / 1334;

            wh = (int) Math.ceil(750f * scale);
        } else {
            if (display.getWidth() > display.getHeight()) {
                wh = display.getHeight();
            } else {
                wh = display.getWidth();
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.payUi.getLayoutParams();
        params.width = wh;
        params.height = wh;
        this.payUi.setLayoutParams(params);
    }

    public boolean isLandscape() {
        // The orientation comes from the resources configuration, not from comparing the display's
        // width and height.
        Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * The masked size values are ordered, so the >= test matches both LARGE and XLARGE.
     */
    private boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Runs when the slide-in animation ends. Font siyuanA is used for languageId 1 and siyuanB
     * otherwise, and PaymentManager builds the list for that language and font.
     */
    private void pushShopItems() {
        ListView payItems = (ListView) findView("pay_items");
        if (payItems != null) {
            String fontName = "siyuanB";
            if (config.getLanguageId() == 1) {
                fontName = "siyuanA";
            }
            List<PayItemInfo> infos = PaymentManager.getInstance().getPayItemInfoList(getContext(), config.getLanguageId(), fontName);
            payItems.setAdapter(new PayItemAdapter(infos, activity));
        }

        payItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The id comes from PayItemAdapter.getItemId, so it is the PayItemInfo id, not the
                // row position.
                selectPayID = (int) id;
                // doPay starts before the panel slides out; the result goes to the callback held
                // in the config.
                PaymentManager.getInstance().doPay(selectPayID, activity, config.getProductId(), config.getPayload(), config.callback);
                selectPayID = -1;
                closePayUiAnimate();
                isContinueClick = false;
            }
        });
    }

    /**
     * Looks up an id resource by name at runtime; findViewById returns null when the layout has no
     * view with that id.
     */
    private View findView(String name) {
        return findViewById(ResUtils.getResourseId(getContext(), "id", name));
    }

    private void setOutsidePayUiClick() {
        // pay_ui_base is the full-window backdrop behind the panel.
        RelativeLayout base = (RelativeLayout) findViewById(ResUtils.getResourseId(getContext(), "id", "pay_ui_base"));
        if (base != null)
            base.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // close when a touch ends outside the pay panel
                    if (isContinueClick && event.getAction() == MotionEvent.ACTION_UP) {
                        Display display = getWindow().getWindowManager().getDefaultDisplay();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
                        // The panel is taken to be centred horizontally and aligned to the bottom.
                        // On a 1080x1920 display with a 1080 panel, x = 0 and y = 840, so a
                        // release above y 840 closes the panel.
                        int x = (display.getWidth() - params.width) / 2;
                        int y = display.getHeight() - params.height;
                        if ((event.getX() < x) || (event.getX() > x + params.width) || (event.getY() < y)) {
                            closePayUiAnimate();
                            isContinueClick = false;
                        }
                    }
                    // Returns true so the backdrop consumes every touch, including touches inside
                    // the panel's area.
                    return true;
                }
            });
    }

    /**
     * wh is the shorter display side, and the panel slides from wh down to wh minus its height. On
     * a phone the panel is wh tall, so the offset moves from 1080 to 0 over 200 ms on a 1080-wide
     * screen.
     */
    private void showPayUiAnimate() {
        if (payUi == null) return;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int wh;
        if (display.getWidth() > display.getHeight()) {
            wh = display.getHeight();
        } else {
            wh = display.getWidth();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
        TranslateAnimation animation = new TranslateAnimation(0, 0, wh, wh - params.height);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The payment methods appear only after the panel has reached its place.
                pushShopItems();
            }
        });
        payUi.startAnimation(animation);
    }

    private void closePayUiAnimate() {
        if (payUi == null) return;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int wh;
        if (display.getWidth() > display.getHeight()) {
            wh = display.getHeight();
        } else {
            wh = display.getWidth();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
        // The reverse of the show animation: the offset ends wh below, moving the panel out of
        // view.
        TranslateAnimation animation = new TranslateAnimation(0, 0, wh - params.height, wh);

        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing only after the animation ends lets the slide-out be seen; this also
                // clears the static instance.
                closeSinglePayDialog();
            }
        });
        payUi.startAnimation(animation);
    }
}
