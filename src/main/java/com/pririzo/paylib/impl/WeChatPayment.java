/*
 * Runs WeChat app payments. onOrder saves the callback, product id, payload and order id in
 * instance fields. It then parses the order's extra JSON into a YHWXOrderResponse and sends a
 * PayReq through an IWXAPI that is created once and reused. The result comes back in onResp,
 * either through onActivityResult or through YHWXPayEntryActivity, which finds this handler
 * through the static instance the constructor records. onResp reads only the saved fields, so a
 * second onOrder before the response arrives replaces the first order's values.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pririzo.paylib.YHOrderResponse;
import com.pririzo.paylib.YHPayCallback;
import com.pririzo.paylib.YHPayResponse;
import com.pririzo.paylib.YHWXOrderResponse;

public class WeChatPayment extends AbstractPayment implements IWXAPIEventHandler {

    /**
     * Every constructor call overwrites this field, so it holds the most recently created
     * instance. getInstance returns null until one has been built.
     */
    private static WeChatPayment weChatPayment = null;
    protected YHPayCallback callback;
    String productId, payload;

    protected IWXAPI iwxapi;
    String orderId;


    /**
     * YHWXPayEntryActivity uses this to send WeChat result intents to this handler.
     */
    public static WeChatPayment getInstance() {
        return weChatPayment;
    }

    public WeChatPayment(int id) {
        super(id);
        weChatPayment = this;
    }

    @Override
    public boolean init(JsonElement params, boolean isTest) {
        super.init(params, isTest);
        return true;
    }

    @Override
    protected void onOrder(Activity activity, YHOrderResponse orderResponse, String productId, String payload, YHPayCallback callback) {
        // onResp has no other link to the order, so these values must be saved before the request
        // is sent.
        this.callback = callback;
        this.productId = productId;
        this.payload = payload;
        this.orderId = orderResponse.getOrderId();

        // The order's extra field carries the prepay parameters from the server as JSON.
        YHWXOrderResponse res = new Gson().fromJson(orderResponse.getExtra(), YHWXOrderResponse.class);

        // The API object is created with a null app id on the first order and reused later,
        // including by onActivityResult.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(activity, null, false);
        }
        PayReq req = new PayReq();
        req.appId = res.getAppId();
        req.partnerId = res.getPartnerId();
        req.prepayId = res.getPrepayId();
        // packageValue is filled from getPackageSign.
        req.packageValue = res.getPackageSign();
        req.nonceStr = res.getNonceStr();
        req.timeStamp = res.getTimestamp();
        req.sign = res.getSign();

        iwxapi.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Before any order has been placed, iwxapi is null and the result data is not passed to
        // the SDK.
        if (iwxapi != null) {
            iwxapi.handleIntent(data, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: pay response type
        if (baseResp.getType() == 5) {
            // Only errCode 0 is treated as success. Any other code goes to onError together with
            // the SDK's errStr.
            if (baseResp.errCode == 0) {
                YHPayResponse res = new YHPayResponse();
                res.setProductId(productId);
                res.setChannel(getChannelId());
                res.setOrderId(orderId);
                res.setPayload(payload);
                // The price is looked up from the product info for the saved productId, not taken
                // from the SDK response.
                res.setPrice(getProductInfo(productId).getPrice());
                if (callback != null) {
                    callback.onSuccess(res);
                }
            } else {
                if (callback != null) {
                    callback.onError(baseResp.errCode, baseResp.errStr, productId, payload);
                }
            }
        }


    }

    @Override
    public String getChannelId() {
        return "wechat";
    }

    @Override
    public String getIconName() {
        return "zk_we_pay";
    }

    @Override
    public String getPayName(int languageId) {
        // The same Chinese label is returned for every languageId.
        return "微信";
    }
}
