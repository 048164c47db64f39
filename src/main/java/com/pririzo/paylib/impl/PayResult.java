/*
 * Pulls resultStatus and result out of a raw result map. A null map leaves both fields null, and
 * no other key is kept, memo included.
 */
package com.pririzo.paylib.impl;

import java.util.Map;

/**
 * Alipay's result map: resultStatus ("9000" is paid), result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
