/*
 * Outcome of a payment: a paid order on success, or an error code with message, product and extra.
 */
package com.pririzo.paylib;

public interface YHPayCallback {

    void onSuccess(YHPayResponse response);

    /**
     * type is the SDK's error code (-1, -2, -3), the backend's, or the channel's.
     */
    void onError(int type, String msg, String productCode, String extra);
}
