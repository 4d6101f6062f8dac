/*
 * Stand-in for the Alipay SDK's PayTask. Billing is not rebuilt: payV2 always answers unpaid
 * (resultStatus 6001, cancelled by the user), unless a test set the next answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and opens no checkout, unlike Alipay's PayTask, which shows one and blocks
     * until it closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            Map<String, String> result = nextResult;
            nextResult = null;
            if (result != null) {
                return new HashMap<>(result);
            }
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "6001");
        unpaid.put("memo", "用户取消");
        unpaid.put("result", "");
        return unpaid;
    }

    /** Tests only: the answer the next payV2 returns, once. */
    public static void setNextResultForTest(Map<String, String> result) {
        synchronized (PayTask.class) {
            nextResult = result == null ? null : new HashMap<>(result);
        }
    }
}
