package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Orders near the engineer for the order map, read from the reply's bizResponse:
 * {"elementData":[{...}]}. Latitude and longitude are numeric text, price is in fen.
 */
public class IndexOrder {
    private List<ElementDataBean> elementData;

    /** The object under key, or null when the text or the key is missing. */
    public static IndexOrder objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), IndexOrder.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ElementDataBean> getElementData() {
        return elementData;
    }

    /**
     * {"orderNo","bizType","bizName","shopName","customerDescription","price","installTime",
     * "orderAddress","latitude","longitude"}.
     */
    public static class ElementDataBean {
        private String orderNo;
        private String bizType;
        private String bizName;
        private String shopName;
        private String customerDescription;
        private String price;
        private String installTime;
        private String orderAddress;
        private String latitude;
        private String longitude;

        /**
         * The value of key in the first object of a JSON array description such as
         * [{"cnt":"..."}], or in a JSON object description; "" when the text holds neither.
         */
        public static String getCnt(String json, String key) {
            if (json == null) {
                return "";
            }
            try {
                String text = json.trim();
                JSONObject jsonObject = text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
                return jsonObject.optString(key);
            } catch (JSONException e) {
                return "";
            }
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getBizType() {
            return bizType;
        }

        public String getBizName() {
            return bizName;
        }

        public String getShopName() {
            return shopName;
        }

        public String getCustomerDescription() {
            return customerDescription;
        }

        public String getPrice() {
            return price;
        }

        public String getInstallTime() {
            return installTime;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
