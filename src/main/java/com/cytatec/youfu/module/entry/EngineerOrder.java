package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of the engineer's own orders, read from the reply's bizResponse:
 * {"totalCount":..,"pageNum":..,"orderList":[{...}]}. Price in fen; trackStatus "01" is "to set
 * out", otherwise trackName names the step.
 */
public class EngineerOrder {
    private int totalCount;
    private int pageNum;
    private List<OrderListBean> orderList;

    /** The object under key, or null when the text or the key is missing. */
    public static EngineerOrder objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), EngineerOrder.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    /** {"orderNo","orderName","bizType","acceptTime","fullAdress","price","trackStatus","trackName"}. */
    public static class OrderListBean {
        private String orderNo;
        private String orderName;
        private String bizType;
        private String acceptTime;
        private String fullAdress;
        private String price;
        private String trackStatus;
        private String trackName;

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getBizType() {
            return bizType;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getFullAdress() {
            return fullAdress;
        }

        public String getPrice() {
            return price;
        }

        public String getTrackStatus() {
            return trackStatus;
        }

        public String getTrackName() {
            return trackName;
        }
    }
}
