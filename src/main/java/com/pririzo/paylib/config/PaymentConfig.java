/*
 * Payment config reply, kept as a raw JSON object so each channel's entry can be parsed into its
 * own type.
 */
package com.pririzo.paylib.config;

import com.google.gson.JsonObject;

/**
 * The app's payment config: one entry per channel, keyed like PaymentManager's classMap.
 */
public class PaymentConfig {
    protected JsonObject payments;

    public JsonObject getPayments() {
        return payments;
    }

    @Override
    public String toString() {
        return "PaymentConfig" + payments;
    }
}
