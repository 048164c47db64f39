/*
 * Channel created for the config key ChannelIdGooglePlay that reports the id Google and its own
 * icon and name. Its init replaces the base parsing without calling it, so products stays null and
 * getProductInfo returns null for every id.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.pririzo.paylib.YHPayCallback;

public class GooglePayment extends AbstractPayment {


    public GooglePayment(int id) {
        super(id);
    }

    @Override
    public boolean init(JsonElement config,boolean debug) {
        return true;
    }

    @Override
    public void pay(Activity activity, String productId, String payload, YHPayCallback callback) {


    }

    @Override
    public String getChannelId() {
        return "Google";
    }

    @Override
    protected String getExtra() {
        return "{}";
    }

    @Override
    public String getIconName() {
        return "zk_google";
    }

    @Override
    public String getPayName(int languageId) {
        return "Google";
    }

}
