/*
 * Maps the pay fields of an order's extra onto Java names. SerializedName gives the JSON keys, so
 * appId is read from appid and packageSign from package.
 */
package com.pririzo.paylib;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay fields of an order's extra.
 */
public class YHWXOrderResponse {
    @SerializedName("appid")
    protected String appId;
    @SerializedName("partnerid")
    protected String partnerId;
    @SerializedName("prepayid")
    protected String prepayId;
    @SerializedName("package")
    protected String packageSign;
    @SerializedName("noncestr")
    protected String nonceStr;
    /**
     * timestamp and sign have no annotation, so their JSON keys are the field names themselves;
     * timestamp is kept as text, not as a number.
     */
    protected String timestamp;
    protected String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageSign() {
        return packageSign;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
