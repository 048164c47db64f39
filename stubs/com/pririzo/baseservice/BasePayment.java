package com.pririzo.baseservice;

import android.app.Activity;
import android.os.Bundle;

import com.pririzo.AppActivity;

/**
 * Stand-in for the game framework's payment plug-in base: the purchase result goes to the game's
 * native side under "purchase", the paid order's JSON or "failed".
 */
public abstract class BasePayment {

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public abstract void RequestBuy(String productId);

    public void onPurchaseSuccessful(String json) {
        AppActivity.appActivity().SetKeyValue2NativeCode("purchase", json);
    }

    public void onPurchaseFailed() {
        AppActivity.appActivity().SetKeyValue2NativeCode("purchase", "failed");
    }
}
