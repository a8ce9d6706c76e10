// Stand-in for the Alipay SDK's PayTask (billing: plain stand-in). No payment is ever made: every
// order answers unpaid, resultStatus "6001" (支付未完成).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set by test code only: a resultStatus to answer instead of "6001". The app never sets it. */
    static String resultForTests = null;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultForTests != null ? resultForTests : "6001");
        result.put("memo", resultForTests != null ? "" : "支付未完成");
        return result;
    }
}
