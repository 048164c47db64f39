package com.pririzo.paylib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
    private static PayDialog dialog;
    private PayDialogConfig config;
    private int selectPayID;
    private boolean isContinueClick;
    private RelativeLayout payUi;
    private Activity activity;

    public static void showSinglePayDialog(Activity activity, PayDialogConfig config) {
        if (dialog == null)
            dialog = new PayDialog(activity);
        dialog.config = config;
        dialog.activity = activity;
        dialog.show();
    }

    public static void closeSinglePayDialog() {
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }

    public PayDialog(Context paramContext) {
        super(paramContext, ResUtils.getResourseId(paramContext, "style", "PayDialog"));
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        initPayDialog();
        initpayUi();
        showpayUiAnimate();
        setOutsidepayUiClick();
        isContinueClick = true;
    }

    private void initPayDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(ResUtils.getResourseId(getContext(), "layout", isPad(getContext()) ? "zk_pay_ipad" : "zk_pay"));
        getWindow().setLayout(-1, -1);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView shopName = (TextView) findView("pay_shop_name");
        if (shopName != null) {
            shopName.setText(config.getName());
        }
        TextView shopPrice = (TextView) findView("pay_shop_price");
        if (shopPrice != null) {
            shopPrice.setText("￥" + config.getPrice());
            if (isPad(PayDialog.this.getContext()))
                shopPrice.setTextSize(20);
            else
                shopPrice.setTextSize(30);
        }
        TextView tv_payee = ((TextView) findView("pay_payee"));
        if (tv_payee != null) {
            tv_payee.setText(config.getLanguageId() == 1 ? "收款方" : "Payee");

        }
        TextView tv_payee_name = ((TextView) findView("pay_payee_name"));
        if (tv_payee_name != null) {
            if (isPad(getContext())) {
                tv_payee_name.setText("成都游汇");
                tv_payee_name.setTextSize(16);
            } else {
                tv_payee_name.setText("成都游汇");
                tv_payee_name.setTextSize(14);
            }
        }
        Button cancelButton = ((Button) findView("pay_cancel"));
        cancelButton.setText(config.getLanguageId() == 1 ? "取消支付" : "Cancel Payment");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                isContinueClick = false;
                closepayUiAnimate();
            }
        });
    }

    private void initpayUi() {
        if (this.payUi == null) {
            this.payUi = (RelativeLayout) findView("pay_ui");
        }
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        int wh;
        if (isPad(PayDialog.this.getContext())) {
            int width = display.getWidth();
            if (isScreenChange()) {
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

    public boolean isScreenChange() {
        Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    private boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void pushShopItems() {
        ListView p = (ListView) findView("pay_items");
        if (p != null) {
            String buySound = "siyuanB";
            if (config.getLanguageId() == 1) {
                buySound = "siyuanA";
            }
            List<PayItemInfo> infos = PaymentManager.getInstance().getPayItemInfoList(getContext(), config.getLanguageId(), buySound);
            p.setAdapter(new PayItemAdapter(infos, activity));
        }

        p.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectPayID = (int) l;
                PaymentManager.getInstance().doPay(selectPayID, activity, config.getProductId(), config.getPayload(), config.callback);
                selectPayID = -1;
                closepayUiAnimate();
                isContinueClick = false;
            }
        });
    }

    private View findView(String paramString) {
        return findViewById(ResUtils.getResourseId(getContext(), "id", paramString));
    }

    private void setOutsidepayUiClick() {
        RelativeLayout base = (RelativeLayout) findViewById(ResUtils.getResourseId(getContext(), "id", "pay_ui_base"));
        if (base != null)
            base.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                    // close when a touch ends outside the pay panel
                    if (isContinueClick && paramMotionEvent.getAction() == 1) {
                        Display display = getWindow().getWindowManager().getDefaultDisplay();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
                        int x = (display.getWidth() - params.width) / 2;
                        int y = display.getHeight() - params.height;
                        if ((paramMotionEvent.getX() < x) || (paramMotionEvent.getX() > x + params.width) || (paramMotionEvent.getY() < y)) {
                            closepayUiAnimate();
                            isContinueClick = false;
                        }
                    }
                    return true;
                }
            });
    }

    private void showpayUiAnimate() {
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
            public void onAnimationStart(Animation paramAnimation) {
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                pushShopItems();
            }
        });
        payUi.startAnimation(animation);
    }

    private void closepayUiAnimate() {
        if (payUi == null) return;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int wh;
        if (display.getWidth() > display.getHeight()) {
            wh = display.getHeight();
        } else {
            wh = display.getWidth();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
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
                closeSinglePayDialog();
            }
        });
        payUi.startAnimation(animation);
    }
}
