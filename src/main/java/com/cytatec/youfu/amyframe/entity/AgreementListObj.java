/*
 * Models a JSON reply that lists agreements grouped by type name. Each group holds AgreeItemObj
 * entries with a number, version, dates, a signature and audit text. objectFromData parses the
 * string with fastjson into the public fields by name. Java serialization of the outer object
 * needs every nested type to be Serializable too, which is why each level implements it.
 */
package com.cytatec.youfu.amyframe.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgreementListObj implements Serializable {
    public String errorCode;                                //错误码
    public String failureDetail;                            //异常
    public BizResponseBean bizResponse;                     //数据

    public static class BizResponseBean implements Serializable {
        public String type;
        /**
         * Boxed Integer, so it is null when the reply omits the key. Check for null before
         * unboxing or comparing it to 0.
         */
        public Integer operateStatus;                       //0-失败 其他-成功
        /**
         * Starts as an empty list, so an absent key leaves it empty rather than null and callers
         * can iterate without a null check.
         */
        public List<AgreementListBean> agreementList = new ArrayList<>();

        public static class AgreementListBean implements Serializable {
            public String agreementTypeName;                //协议名称
            public List<AgreeItemObj> contentDtoAgreementList = new ArrayList<>();

            public static class AgreeItemObj implements Serializable {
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

    public static AgreementListObj objectFromData(String str) {
        return JSON.parseObject(str, AgreementListObj.class);
    }
}
