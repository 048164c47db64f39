/*
 * Data of an order reply; extra stays a raw JSON object so each channel can read its own fields
 * from it.
 */
package com.pririzo.paylib;

import com.google.gson.JsonObject;

/**
 * A new order: its id, and the extra that the channel's SDK needs.
 */
public class YHOrderResponse {
    protected String orderId;
    protected JsonObject extra;

    public String getOrderId() {
        return orderId;
    }

    public JsonObject getExtra() {
        return extra;
    }
}
