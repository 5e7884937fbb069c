package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the account's transactions (BB0002), read from the reply's bizResponse:
 * {"totalCount":..,"pageNo":..,"accountList":[{"id","triggerType","tradeAmount","statusStr",
 * "changeDate","bankCode"}]}. tradeAmount is in fen; triggerType is the kind of transaction
 * ("1", "3", "13", "16", "17", ...); bankCode "ZFB" is Alipay.
 */
public class TriggerDetailed {
    private int totalCount;
    private int pageNo;
    private List<AccountListBean> accountList;

    /** The object under key, or null when the text or the key is missing. */
    public static TriggerDetailed objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), TriggerDetailed.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<AccountListBean> getAccountList() {
        return accountList;
    }

    /** Serializable: one transaction is handed on to TriggerDetailedActivity. */
    public static class AccountListBean implements Serializable {
        private String id;
        private String triggerType;
        private String tradeAmount;
        private String statusStr;
        private String changeDate;
        private String bankCode;

        public String getId() {
            return id;
        }

        public String getTriggerType() {
            return triggerType;
        }

        public String getTradeAmount() {
            return tradeAmount;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getChangeDate() {
            return changeDate;
        }

        public String getBankCode() {
            return bankCode;
        }
    }
}
