/*
 * Holds one page of an order list parsed from JSON. BizResponse carries a status flag, a message,
 * the OrderItem list and a ResultMap with a hasNext flag. objectFromData builds the tree with Gson
 * by matching JSON keys to field names. Callers go through getBizResponse, then getResult for the
 * items and getResultMap().getHasNext(), and any of these links can be null when the reply omits
 * it.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;

public class OrderHomeOrderObj {
    private BizResponse bizResponse;
    private String errorCode;
    private String failureDetail;

    public static OrderHomeOrderObj objectFromData(String str){
        // Gson throws JsonSyntaxException on malformed JSON and returns null for a null string.
        return new Gson().fromJson(str,OrderHomeOrderObj.class);
    }
    public OrderHomeOrderObj() {
    }

    @Override
    public String toString() {
        return "OrderHomeOrderObj{" +
                "bizResponse=" + bizResponse +
                ", errorCode='" + errorCode + '\'' +
                ", failureDetail='" + failureDetail + '\'' +
                '}';
    }

    public BizResponse getBizResponse() {
        return bizResponse;
    }

    public void setBizResponse(BizResponse bizResponse) {
        this.bizResponse = bizResponse;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getFailureDetail() {
        return failureDetail;
    }

    public void setFailureDetail(String failureDetail) {
        this.failureDetail = failureDetail;
    }

    /**
     * This inner class is not static. Gson creates it during parsing, but manual construction
     * needs an enclosing OrderHomeOrderObj.
     */
    public class BizResponse {
        /**
         * Read through isStatus. It is a primitive boolean, so it is false when the key is absent.
         */
        boolean status;
        String message;
        /**
         * Null, not empty, when the reply omits result. Each element of the JSON array becomes one
         * OrderItem.
         */
        List<OrderItem> result;
        ResultMap resultMap;

        public ResultMap getResultMap() {
            return resultMap;
        }

        public void setResultMap(ResultMap resultMap) {
            this.resultMap = resultMap;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<OrderItem> getResult() {
            return result;
        }

        public void setResult(List<OrderItem> result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "OrderHomeOrderObj{" +
                    "status=" + status +
                    ", message='" + message + '\'' +
                    ", result=" + result +
                    ", resultMap=" + resultMap +
                    '}';
        }

        /**
         * Nested inside the inner BizResponse, so constructing one by hand needs a BizResponse
         * instance, which in turn needs an OrderHomeOrderObj.
         */
        public class OrderItem {
            int bizType;
            String bizName;
            /**
             * rangMetre is a whole-number long, so a fractional JSON value such as 120.5 makes
             * Gson throw. rangStr is a separate string filled independently, so nothing here keeps
             * the two consistent.
             */
            long rangMetre;
            String installTime;
            /**
             * isReceived is an int code, not a boolean, so a JSON true or false here makes Gson
             * fail. It reads 0 when absent.
             */
            int isReceived;
            String engineerName;
            /**
             * price is BigDecimal so amounts such as 19.90 keep their exact digits. Compare prices
             * with compareTo, since equals treats 19.9 and 19.90 as different.
             */
            BigDecimal price;
            String rangStr;

            @Override
            public String toString() {
                return "OrderItem{" +
                        "bizType=" + bizType +
                        ", bizName='" + bizName + '\'' +
                        ", rangMetre=" + rangMetre +
                        ", installTime='" + installTime + '\'' +
                        ", isReceived=" + isReceived +
                        ", engineerName='" + engineerName + '\'' +
                        ", price=" + price +
                        ", rangStr='" + rangStr + '\'' +
                        '}';
            }

            public String getRangStr() {
                return rangStr;
            }

            public void setRangStr(String rangStr) {
                this.rangStr = rangStr;
            }

            public int getBizType() {
                return bizType;
            }

            public void setBizType(int bizType) {
                this.bizType = bizType;
            }

            public String getBizName() {
                return bizName;
            }

            public void setBizName(String bizName) {
                this.bizName = bizName;
            }

            public long getRangMetre() {
                return rangMetre;
            }

            public void setRangMetre(long rangMetre) {
                this.rangMetre = rangMetre;
            }

            public String getInstallTime() {
                return installTime;
            }

            public void setInstallTime(String installTime) {
                this.installTime = installTime;
            }

            public int getIsReceived() {
                return isReceived;
            }

            public void setIsReceived(int isReceived) {
                this.isReceived = isReceived;
            }

            public String getEngineerName() {
                return engineerName;
            }

            public void setEngineerName(String engineerName) {
                this.engineerName = engineerName;
            }

            public BigDecimal getPrice() {
                return price;
            }

            public void setPrice(BigDecimal price) {
                this.price = price;
            }

        }

        /**
         * Gson fills hasNext from the JSON. When resultMap is missing, getResultMap returns null,
         * so check it before calling getHasNext.
         */
        public class ResultMap {
            boolean hasNext;

            @Override
            public String toString() {
                return "ResultMap{" +
                        "hasNext='" + hasNext + '\'' +
                        '}';
            }

            public boolean getHasNext() {
                return hasNext;
            }

            public void setHasNext(boolean hasNext) {
                this.hasNext = hasNext;
            }
        }
    }
}
