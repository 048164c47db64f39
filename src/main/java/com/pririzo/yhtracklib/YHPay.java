/*
 * Payment adapter that turns a purchase request by product id into a call to YHInstance.pay.
 * Success reports the response serialized to JSON with Gson; failure reports no details. onCreate
 * must run first, because RequestBuy uses the activity it stores.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.pririzo.baseservice.BasePayment;
import com.pririzo.paylib.YHPayCallback;
import com.pririzo.paylib.YHPayResponse;
import com.pririzo.tracklib.YHInstance;

public class YHPay extends BasePayment {
    private static final String TAG = "HG-YHPay";
    private Activity activity;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void RequestBuy(String productId) {
        // Every order carries the fixed extra string "test", and the wrapped callback in
        // YHInstance records the purchase event first.
        YHInstance.getInstance().pay(this.activity, productId, "test", new YHPayCallback() {
            @Override
            public void onSuccess(YHPayResponse yhPayResponse) {
                Log.d(TAG, "pay success " + yhPayResponse.getOrderId() + " channel " + yhPayResponse.getChannel());
                YHPay.this.onPurchaseSuccessful(new Gson().toJson(yhPayResponse));
            }

            @Override
            public void onError(int type, String msg, String productCode, String extra) {
                Log.d(TAG, "pay error code: " + type + " msg: " + msg);
                YHPay.this.onPurchaseFailed();
            }
        });
    }
}
