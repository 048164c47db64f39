/*
 * Gson target for the order's extra JSON. Only sdk_data is read, and NowPayment passes it
 * unchanged to the plugin.
 */
package com.pririzo.paylib.impl.now;

import com.google.gson.annotations.SerializedName;

public class YHPayNowInfo {
    @SerializedName("sdk_data")
    protected String sdkData;

    public String getSdkData() {
        return sdkData;
    }

    public void setSdkData(String sdkData) {
        this.sdkData = sdkData;
    }
}
