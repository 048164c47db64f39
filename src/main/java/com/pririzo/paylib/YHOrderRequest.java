/*
 * Order creation request that signs itself in the constructor, after all its fields are set.
 */
package com.pririzo.paylib;

import com.pririzo.loginlib.reqest.YHBaseRequest;

/**
 * Creates an order on the backend for a product through one channel.
 */
public class YHOrderRequest extends YHBaseRequest {
    protected String channel;
    protected String extra;
    protected String payload;
    protected String productId;

    public YHOrderRequest(String appId, String appKey, String channel, String extra, String payload, String productId) {
        super(appId, appKey);
        this.channel = channel;
        this.extra = extra;
        this.payload = payload;
        this.productId = productId;
        sign();
    }

    @Override
    public String[] params() {
        // The names are in alphabetical order with timestamp last. A null extra or payload is
        // signed as an empty value.
        return new String[]{"app", "channel", "extra", "payload", "productId", "timestamp"};
    }
}
