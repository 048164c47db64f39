package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for WeChat's SDK: the WeChat app's answer; errCode 0 is success, type 5 a payment.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
