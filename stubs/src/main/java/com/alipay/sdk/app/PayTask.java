// Stand-in for the Alipay SDK's PayTask: billing cannot happen here, so every payment answers unpaid (resultStatus
// "6001", cancelled by the user) unless a test has set the answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> answer;

    public PayTask(Activity activity) {
    }

    /** Sets the result map every later payV2 returns; null goes back to unpaid. */
    public static void setAnswer(Map<String, String> result) {
        answer = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return answer != null ? new HashMap<>(answer) : unpaid();
    }

    static Map<String, String> unpaid() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
