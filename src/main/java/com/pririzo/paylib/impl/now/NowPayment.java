/*
 * Shared base for channels that pay through the Ipaynow plugin. onOrder parses the order's extra
 * JSON into a YHPayNowInfo and passes its sdk_data string to the plugin, with this object
 * registered as the result receiver. The plugin reports back through onIpaynowTransResult or
 * onPluginError. Both use the callback, product, payload and order id that onOrder saved.
 * Subclasses supply only the channel id, icon and name.
 */
package com.pririzo.paylib.impl.now;

import android.app.Activity;

import com.google.gson.Gson;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.pririzo.paylib.YHOrderResponse;
import com.pririzo.paylib.YHPayCallback;
import com.pririzo.paylib.YHPayResponse;
import com.pririzo.paylib.impl.AbstractPayment;

public abstract class NowPayment extends AbstractPayment implements ReceivePayResult {

    protected YHPayCallback callback;
    protected String orderId;
    protected String productId, payload;

    public NowPayment(int id) {
        super(id);
    }

    @Override
    protected void onOrder(Activity activity, YHOrderResponse orderResponse, String productId, String payload, YHPayCallback callback) {
        // The superclass handling runs first, before the extra data is checked.
        super.onOrder(activity, orderResponse, productId, payload, callback);


        YHPayNowInfo info = new Gson().fromJson(orderResponse.getExtra(), YHPayNowInfo.class);
        // Missing extra data or a missing sdk_data ends the order with code -1 before any field is
        // saved, so the fields keep the previous order's values.
        if (info == null || info.sdkData == null) {
            if (callback != null) {
                callback.onError(-1, "server error", productId, payload);
            }
            return;
        }
        this.callback = callback;
        this.productId = productId;
        this.orderId = orderResponse.getOrderId();
        this.payload = payload;


        // The receiver is set on the shared plugin instance before pay is called, so the results
        // for this payment reach this object.
        IpaynowPlugin.getInstance().setCallResultReceiver(this).pay(info.getSdkData());

    }

    @Override
    public void onPluginError(Throwable throwable) {
        if (callback != null) {
            // Plugin failures are reported with code -1 and the throwable's message.
            callback.onError(-1, throwable.getMessage(), productId, payload);
        }
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;
        StringBuilder sb = new StringBuilder();

        // Only "00" counts as success. Any other respCode is parsed as an integer and used as the
        // error code; for example, "02" becomes 2.
        if (respCode.equals("00")) {
            if (callback != null) {
                YHPayResponse res = new YHPayResponse();
                // The price comes from the product info for the saved productId.
                res.setPrice(getProductInfo(productId).getPrice());
                res.setPayload(payload);
                res.setOrderId(orderId);
                res.setChannel(getChannelId());
                res.setProductId(productId);
                callback.onSuccess(res);
            }
        } else {
            if (callback != null) {
                callback.onError(Integer.valueOf(respCode), respMsg, productId, payload);
            }
        }
    }


}
