/*
 * Holds one page of a provider's orders. objectFromData parses the reply with org.json, takes the
 * value under key and has Gson fill totalCount, pageNo and each OrderListBean by matching keys to
 * field names. Nothing is set after parsing; callers read the page through the getters.
 */
package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of the orders of a service provider, read from the reply's bizResponse:
 * {"totalCount":..,"pageNo":..,"orderList":[{...}]}. orderStatus is a numeric code (TrackStatus).
 */
public class ServicerOrder {
    /**
     * The int fields stay 0 when their key is absent, while orderList stays null, so an empty page
     * and a missing list look different.
     */
    private int totalCount;
    private int pageNo;
    private List<OrderListBean> orderList;

    /** The object under key, or null when the text or the key is missing. */
    public static ServicerOrder objectFromData(String str, String key) {
        try {
            // An object value under key comes back from getString as JSON text for Gson. A missing
            // key or non-JSON str throws JSONException and gives null, while Gson failures are
            // unchecked and pass through.
            return new Gson().fromJson(new JSONObject(str).getString(key), ServicerOrder.class);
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

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    /**
     * {"orderNo","orderStatus","orderDate","groupName","customerName","engineerName",
     * "orderAddress","bizType","trackStatus","trackName"}.
     */
    public static class OrderListBean {
        private String orderNo;
        private String orderStatus;
        private String orderDate;
        private String groupName;
        private String customerName;
        private String engineerName;
        private String orderAddress;
        private String bizType;
        /**
         * trackStatus is the code and trackName its text as sent; comparing codes needs string
         * equality.
         */
        private String trackStatus;
        private String trackName;

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getEngineerName() {
            return engineerName;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public String getBizType() {
            return bizType;
        }

        public String getTrackStatus() {
            return trackStatus;
        }

        public String getTrackName() {
            return trackName;
        }
    }
}
