/*
 * Gson fills the fields by name. A key missing from the reply leaves its field null, or 0 for
 * type.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * The agreements the user still has to sign (XY0003): {"errorCode":null,"failureDetail":"",
 * "bizResponse":{"type":1,"result":[{"id","agreementName","agreementNo","expirationDate",
 * "autograph","auditReason"},...]}}. type is sent back with the user's answer (XY0004).
 */
public class AgreementStatusObj {
    /**
     * errorCode and failureDetail are filled by Gson but have no getter.
     */
    private String errorCode;
    private String failureDetail;
    private BizResponse bizResponse;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static AgreementStatusObj objectFromData(String str) {
        // Parses the whole reply; getBizResponse returns null when the reply lacks that object.
        return new Gson().fromJson(str, AgreementStatusObj.class);
    }

    public BizResponse getBizResponse() {
        return bizResponse;
    }

    public static class BizResponse {
        private int type;
        /**
         * Null when the reply has no result array, so check it before iterating.
         */
        private List<AgreementStatus> result;

        public int getType() {
            return type;
        }

        public List<AgreementStatus> getResult() {
            return result;
        }

        /**
         * The fields are public and also have getters. autograph is read only through its field,
         * and it holds a String, so compare it with "0", not with 0.
         */
        public static class AgreementStatus {
            public String id;
            public String agreementName;
            public String agreementNo;
            public String expirationDate;
            /** "0" not yet signed. */
            public String autograph;
            public String auditReason;

            public String getId() {
                return id;
            }

            public String getAgreementName() {
                return agreementName;
            }

            public String getAgreementNo() {
                return agreementNo;
            }

            public String getExpirationDate() {
                return expirationDate;
            }

            public String getAuditReason() {
                return auditReason;
            }
        }
    }
}
