/*
 * Holds a parsed JSON reply that wraps a list of province entries, each with its own CityObj list,
 * in a BizResponse next to an error code and failure text. objectFromData runs Gson over the raw
 * string and fills BizResponse, its Result list and each Result's city list by matching JSON keys
 * to field names, so renaming a field stops it being filled. Callers walk the tree top-down
 * through the getters, and toString follows the same path for logging.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.util.List;

public class AddressObj {
    private BizResponse bizResponse;
    private String errorCode;
    private String failureDetail;

    /**
     * Gson returns null for a null string and throws JsonSyntaxException on malformed JSON. Keys
     * missing from the JSON leave fields at null or false.
     */
    public static AddressObj objectFromData(String str) {
        return new Gson().fromJson(str, AddressObj.class);
    }

    public void setBizResponse(BizResponse bizResponse) {
        this.bizResponse = bizResponse;
    }

    public BizResponse getBizResponse() {
        return bizResponse;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setFailureDetail(String failureDetail) {
        this.failureDetail = failureDetail;
    }

    public String getFailureDetail() {
        return failureDetail;
    }

    @Override
    public String toString() {
        return "AddressObj{" +
                "bizResponse=" + bizResponse +
                ", errorCode='" + errorCode + '\'' +
                ", failureDetail='" + failureDetail + '\'' +
                '}';
    }

    /**
     * This is a non-static inner class. Gson can still create it while parsing, but building one
     * by hand needs an enclosing instance, as in outer.new BizResponse().
     */
    public  class BizResponse {

        private String message;
        private List<Result> result;
        /**
         * A primitive boolean, so a reply without a status key reads as false rather than null.
         */
        private boolean status;
        private ResultMap resultMap;
        /**
         * Declares no fields, so Gson turns any JSON object under resultMap into an empty instance
         * and drops its contents.
         */
        public  class ResultMap {
        }
        @Override
        public String toString() {
            return "BizResponse{" +
                    "message='" + message + '\'' +
                    ", result=" + result +
                    ", status=" + status +
                    ", resultMap=" + resultMap +
                    '}';
        }
        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public void setResult(List<Result> result) {
            this.result = result;
        }

        public List<Result> getResult() {
            return result;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public boolean getStatus() {
            return status;
        }

        public void setResultMap(ResultMap resultMap) {
            this.resultMap = resultMap;
        }

        public ResultMap getResultMap() {
            return resultMap;
        }

        public  class Result {

            /**
             * Gson turns each element of the JSON array into one CityObj by matching field names.
             */
            private List<CityObj> city;
            /**
             * The field names keep the spelling pronvice, and the JSON keys must be spelled the
             * same way for Gson to fill them.
             */
            private String pronviceCode;
            private String pronviceName;

            @Override
            public String toString() {
                return "Result{" +
                        "city=" + city.toString() +
                        ", pronviceCode='" + pronviceCode + '\'' +
                        ", pronviceName='" + pronviceName + '\'' +
                        '}';
            }

            public void setCity(List<CityObj> city) {
                this.city = city;
            }

            public List<CityObj> getCity() {
                return city;
            }

            public void setPronviceCode(String pronviceCode) {
                this.pronviceCode = pronviceCode;
            }

            public String getPronviceCode() {
                return pronviceCode;
            }

            public void setPronviceName(String pronviceName) {
                this.pronviceName = pronviceName;
            }

            public String getPronviceName() {
                return pronviceName;
            }

        }

    }
}
