package com.cytatec.youfu.amyframe.entity;

/**
 * The home banner shown before login (BA0001), parsed with fastjson through the setters:
 * {"errorCode":null,"failureDetail":"","bizResponse":{"operateStatus":1,"result":{"imgUrl":..,
 * "redirectLink":..}}}. ResultBean is also the element of BannerListBean (BA0002).
 */
public class BannerBean {
    private BizResponseBean bizResponse;

    public BizResponseBean getBizResponse() {
        return bizResponse;
    }

    public void setBizResponse(BizResponseBean bizResponse) {
        this.bizResponse = bizResponse;
    }

    public static class BizResponseBean {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {
            /** The picture the banner shows. */
            private String imgUrl;
            /** The page a tap opens; empty for none. */
            private String redirectLink;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getRedirectLink() {
                return redirectLink;
            }

            public void setRedirectLink(String redirectLink) {
                this.redirectLink = redirectLink;
            }
        }
    }
}
