/*
 * Signs only app and timestamp, the base params, as soon as it is constructed, so it is ready to
 * send.
 */
package com.pririzo.paylib;

import com.pririzo.loginlib.reqest.YHBaseRequest;

/**
 * Asks the backend for the app's payment config.
 */
public class YHPayConfigRequest extends YHBaseRequest {

    public YHPayConfigRequest(String appId, String appKey) {
        super(appId, appKey);
        sign();
    }
}
