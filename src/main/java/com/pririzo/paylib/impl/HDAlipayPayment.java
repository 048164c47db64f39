/*
 * Alipay channel that, after the server creates an order, reads a payment string from the order's
 * extra field and passes it to the Alipay SDK's PayTask. payV2 blocks, so it runs on a new thread.
 * The result is then posted to the main looper, where status 9000 reports success with order and
 * product details. Any other status reports an error with that status as the code.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.pririzo.paylib.YHOrderResponse;
import com.pririzo.paylib.YHPayCallback;
import com.pririzo.paylib.YHPayResponse;

import java.util.Map;

public class HDAlipayPayment extends HDPayment {
    private static final int SDK_PAY_FLAG = 1;
    private static String TAG = "YHAlipayPayment";

    public HDAlipayPayment(int id) {
        super(id);
    }

    /**
     * Overridden only to return false; the parsing happens in the parent classes.
     */
    public  boolean init(JsonElement config,boolean debug) {
        super.init(config,debug);
        return false;
    }


    @Override
    protected void onOrder(final Activity activity, final YHOrderResponse orderResponse, final String productId, final String payload, final YHPayCallback callback) {
        final String finalSdk_data;
        try {
            // A missing extra or sdk_data entry, or one that is not a string, throws here; this is
            // reported as -1 server error and the SDK is never started.
            finalSdk_data = orderResponse.getExtra().get("sdk_data").getAsString();
        }catch (Exception e){
            e.printStackTrace();
            if(callback!=null){
                callback.onError(-1,"server error",productId,payload);
            }
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(activity);
                // payV2 waits for the payment to finish, which is why this runs off the main
                // thread.
                Map<String, String> result = alipay.payV2(finalSdk_data, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;

                // The SDK result map is wrapped in PayResult to read its status and result text.
                PayResult payResult = new PayResult((Map) msg.obj);
                final String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                final String resultStatus = payResult.getResultStatus();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact status "9000" counts as success; every other status takes
                        // the error branch.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功
                            Log.d(TAG, "pay success");
                            if (callback != null) {
                                YHPayResponse payResponse = new YHPayResponse();
                                // A failure while filling the response, for example a product
                                // missing from the table, is printed, and the partly filled
                                // response is still delivered as success.
                                try {
                                payResponse.setChannel(getChannelId());
                                payResponse.setOrderId(orderResponse.getOrderId());

                                payResponse.setPrice(getProductInfo(productId).getPrice());
                                payResponse.setPayload(payload);
                                payResponse.setProductId(productId);
                            }catch (Exception e){
                                    e.printStackTrace();
                            }
                                callback.onSuccess(payResponse);
                            }
                        } else {
                            // 支付失败
                            Log.d(TAG, "pay error" + resultInfo);
                            if (callback != null) {
                                // The status text is parsed into the int error code.
                                callback.onError(Integer.valueOf(resultStatus), resultInfo, productId, payload);
                            }
                        }
                    }
                });

            }
        };

        // A new thread per payment; nothing else keeps or joins it.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public String getChannelId() {
        return "xd_alipay";
    }

    @Override
    public String getIconName() {
        return "zk_alipay";
    }

    @Override
    public String getPayName(int languageId) {
        return "支付宝";
    }
}
