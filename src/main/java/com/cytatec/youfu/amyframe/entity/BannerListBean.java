/*
 * Holds a parsed banner-list reply: an operation status plus result items that reuse BannerBean's
 * nested ResultBean type, so both replies share one item shape. There is no parse method here;
 * whatever builds it sets the fields through the setters or by reflection.
 */
package com.cytatec.youfu.amyframe.entity;

import java.util.List;

public class BannerListBean {

    private BizResponseBean bizResponse;
    /**
     * errorCode and failureDetail are typed Object, so they take whatever JSON value arrives
     * (string, number or null). Callers must cast the value or call toString on it.
     */
    private Object errorCode;
    private Object failureDetail;

    public BizResponseBean getBizResponse() {
        return bizResponse;
    }

    public void setBizResponse(BizResponseBean bizResponse) {
        this.bizResponse = bizResponse;
    }

    public Object getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Object errorCode) {
        this.errorCode = errorCode;
    }

    public Object getFailureDetail() {
        return failureDetail;
    }

    public void setFailureDetail(Object failureDetail) {
        this.failureDetail = failureDetail;
    }

    public static class BizResponseBean {

        /**
         * A primitive int, so it stays 0 until it is set.
         */
        private int operateStatus;
        private List<BannerBean.BizResponseBean.ResultBean> result;

        public int getOperateStatus() {
            return operateStatus;
        }

        public void setOperateStatus(int operateStatus) {
            this.operateStatus = operateStatus;
        }

        public List<BannerBean.BizResponseBean.ResultBean> getResult() {
            return result;
        }

        public void setResult(List<BannerBean.BizResponseBean.ResultBean> result) {
            this.result = result;
        }

    }
}
