/*
 * Channel created for the config key xd_wechat, reporting that id with its own icon and name. It
 * inherits config parsing and the APP flag extra from HDPayment.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;

import com.pririzo.paylib.YHPayCallback;

public class HDWebChatPayment extends HDPayment {
    public HDWebChatPayment(int id) {
        super(id);
    }

    @Override
    public String getChannelId() {
        return "xd_wechat";
    }

    @Override
    public String getIconName() {
        return "zk_we_pay";
    }

    @Override
    public String getPayName(int languageId) {
        return "微信";
    }



    @Override
    public void pay(Activity activity, String productId, String payload, YHPayCallback callback) {

    }

}
