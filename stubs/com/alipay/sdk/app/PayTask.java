package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's SDK: no Alipay app here, so the user cancels ("6001") unless a test has
 * called setPaid(true); an empty order string fails ("4000").
 */
public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * Blocks until the payment ends, like the real SDK: call it off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // showPayLoading is ignored and no Alipay page opens, unlike Alipay's SDK; the paid flag
        // alone decides.
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "order info missing");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"order\":\"" + orderInfo + "\"}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "user cancelled");
        }
        return result;
    }
}
