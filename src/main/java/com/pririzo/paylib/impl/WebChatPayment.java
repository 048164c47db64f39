/*
 * Declares a channel with id "webchat" that reuses the WeChat icon and label but does no order
 * handling of its own.
 */
package com.pririzo.paylib.impl;

import com.google.gson.JsonElement;

public class WebChatPayment extends AbstractPayment {


    public WebChatPayment(int id) {
        super(id);
    }


    @Override
    public String getChannelId() {
        return "webchat";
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
    public boolean init(JsonElement params, boolean isTest) {
        // Returns false without calling the superclass init, so this channel always reports that
        // initialization failed.
        return false;
    }
}
