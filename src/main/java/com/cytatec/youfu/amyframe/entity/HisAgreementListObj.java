/*
 * Models a JSON reply that lists agreements grouped by type name, each entry carrying a number,
 * version, dates, a signature and audit text, parsed with fastjson by objectFromData. Its shape
 * matches AgreementListObj, but here the lists start without a value, so an absent key leaves them
 * null. operateStatus here is a primitive int that reads 0 when missing.
 */
package com.cytatec.youfu.amyframe.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class HisAgreementListObj implements Serializable {
    public String errorCode;                                //错误码
    public String failureDetail;                            //异常
    public BizResponseBean bizResponse;                     //数据

    public static class BizResponseBean implements Serializable {
        public String type;
        public int operateStatus;                       //0-失败 其他-成功
        /**
         * Null when the reply omits the key, so check it before iterating.
         */
        public List<AgreementListBean> agreementList;

        public static class AgreementListBean implements Serializable {
            public String agreementTypeName;                //协议名称
            /**
             * Also null when absent, so each level of the tree needs its own null check.
             */
            public List<ContentDtoAgreementListBean> contentDtoAgreementList;

            public static class ContentDtoAgreementListBean implements Serializable {
                public String agreementName;                //协议名称
                public String agreementNo;                  //协议编号
                public String agreementVersion;             //协议版本号
                public String expirationDate;               //有效日期
                public String releaseDate;                  //生效日期
                public String autograph;                    //签名
                public String auditReason;                  //审核信息
                public String id;                           //id
            }
        }
    }

    /**
     * fastjson returns null for null input and throws JSONException on malformed text.
     */
    public static HisAgreementListObj objectFromData(String str) {
        return JSON.parseObject(str, HisAgreementListObj.class);
    }
}
