package com.pririzo.paylib.impl;

import com.google.gson.JsonElement;

public class WebChatPayment extends AbstractPayment {


    public WebChatPayment(int channelId) {
        super(channelId);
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
    public String getPayName(int i) {
        return "微信";
    }

    @Override
    public boolean init(JsonElement params, boolean isTest) {
        return false;
    }
}
