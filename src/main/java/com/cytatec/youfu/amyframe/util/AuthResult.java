package com.cytatec.youfu.amyframe.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map an Alipay call returns: resultStatus ("9000" is success), result and memo.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * @param removeBrackets strip the braces that wrap each value ("{9000}" becomes "9000")
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = value(rawResult.get("resultStatus"), removeBrackets);
        result = value(rawResult.get("result"), removeBrackets);
        memo = value(rawResult.get("memo"), removeBrackets);
    }

    private static String value(String v, boolean removeBrackets) {
        if (removeBrackets && !TextUtils.isEmpty(v) && v.startsWith("{") && v.endsWith("}")) {
            return v.substring(1, v.length() - 1);
        }
        return v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
