// Stand-in for the Alipay SDK's AuthTask: billing cannot happen here, so every request answers unpaid (resultStatus
// "6001", cancelled by the user) unless a test has set the answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> answer;

    public AuthTask(Activity activity) {
    }

    /** Sets the result map every later authV2 returns; null goes back to unpaid. */
    public static void setAnswer(Map<String, String> result) {
        answer = result;
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return answer != null ? new HashMap<>(answer) : PayTask.unpaid();
    }
}
