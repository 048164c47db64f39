package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for WeChat's SDK: a request to the WeChat app.
 */
public abstract class BaseReq {
}
