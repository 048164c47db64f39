/*
 * Contract each payment channel implements. init receives that channel's part of the server
 * payment config, and pay starts a purchase that reports through the callback. The descriptive
 * getters feed channel selection and the selection list.
 */
package com.pririzo.paylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.pririzo.paylib.config.YHBaseProductInfo;

/**
 * 支付方式
 */

public interface PayInterface {

    boolean init(JsonElement config,boolean debug);

    void pay(Activity activity, String productId, String payload, YHPayCallback callback);


    void onActivityResult(int requestCode,int resultCode,Intent data);

    PayItemInfo getPayItemInfo(Context context, int language, String font);

    YHBaseProductInfo getProductInfo(String productId);


    /**
     * Assigned from 1 upward in load order by the manager and used by doPay to pick a channel.
     */
    int getId();

    String getChannelId();

    String getIconName();

    String getPayName(int language);

}
