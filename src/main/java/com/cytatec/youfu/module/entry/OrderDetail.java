/*
 * Holds an order's detail for reading only. objectFromData parses the reply text with org.json,
 * takes the value under key and lets Gson fill each field whose name matches one of its keys,
 * nested lists included. parseDescriptionData is separate: it turns an engineer's description text
 * into a Description. There are no setters, so after parsing the object changes only through the
 * lists its getters hand out. Every nested type is Serializable as well, because Java
 * serialization of an OrderDetail walks into remarkList, orderTrackList and their elements.
 */
package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * An order's detail (BO0002), read from the reply's bizResponse. All values are text: amounts in
 * fen, times as the server writes them, codes as numeric strings (trackStatus "119" finished,
 * orderType "3" a web listing, nominalFlag "1" service in a company's name). customerDescription
 * is plain text or, for some bizTypes, a JSON array whose first element holds "cnt".
 */
public class OrderDetail implements Serializable {
    private String orderNo;
    private String orderName;
    private String orderAddress;
    private String orderTime;
    private String orderType;
    private String orderStatus;
    private String trackStatus;
    private String installTime;
    private String expectArrivalTime;
    private String bizType;
    private String bizName;
    private String serviceName;
    private String nominalFlag;
    private String nominalName;
    private String customerDescription;
    /**
     * Gson fills each field from the JSON key of exactly the same name, so renaming any field
     * here, this one included, stops it being filled unless the key changes too.
     */
    private String serviveInfo;
    private String auditInfo;
    private String engineerAmount;
    private String orderTotalAmount;
    private String paidAmount;
    private String noPayAmount;
    private String refundAmount;
    private String costAmount;
    private String contactName;
    private String contactPhone;
    private String customerName;
    private String customerPhone;
    private String engineerName;
    private String engineerPhone;
    private String engineerId;
    private String groupId;
    private String workorderUrl;
    /**
     * Kept as the text the server sends, so a map or distance needs them parsed to numbers first.
     * Either may be null when its key is absent.
     */
    private String latitude;
    private String longitude;
    private String engineerUploadStatus;
    /** Addresses of the service pictures. */
    private List<String> serviceImg;
    /**
     * Gson leaves a list null, not empty, when its key is missing, so callers must check before
     * looping.
     */
    private List<RemarkListBean> remarkList;
    private List<OrderTrackListBean> orderTrackList;

    /** The object under key, or null when the text or the key is missing. */
    public static OrderDetail objectFromData(String str, String key) {
        try {
            // getString also returns an object or array value as its JSON text, and Gson then
            // parses that text. It throws when str is not JSON or key is absent. Only
            // JSONException is caught, so a Gson failure on the inner text is unchecked and
            // reaches the caller.
            return new Gson().fromJson(new JSONObject(str).getString(key), OrderDetail.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An engineer's description, a JSON object: {"cnt":"html","installEquipment":..,
     * "materialTag":[{"tagContent":..}],"toolTag":[..],"urls":[..]}. Null when the text is not one.
     */
    public static Description parseDescriptionData(String str) {
        try {
            // Gson gives null for null or empty text. For plain text such as "fixed it" it throws
            // JsonSyntaxException, a JsonParseException, which ends in null here. A JSON object
            // fills only the keys that match fields.
            return new Gson().fromJson(str, Description.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getTrackStatus() {
        return trackStatus;
    }

    public String getInstallTime() {
        return installTime;
    }

    public String getExpectArrivalTime() {
        return expectArrivalTime;
    }

    public String getBizType() {
        return bizType;
    }

    public String getBizName() {
        return bizName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getNominalFlag() {
        return nominalFlag;
    }

    public String getNominalName() {
        return nominalName;
    }

    /**
     * Raw text in either form. For the array form, IndexOrder.ElementDataBean.getCnt(text, "cnt")
     * reads the first element's cnt; plain text such as "leak" fails to parse as an object there
     * and gives "".
     */
    public String getCustomerDescription() {
        return customerDescription;
    }

    public String getServiveInfo() {
        return serviveInfo;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public String getEngineerAmount() {
        return engineerAmount;
    }

    public String getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getNoPayAmount() {
        return noPayAmount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public String getEngineerPhone() {
        return engineerPhone;
    }

    public String getEngineerId() {
        return engineerId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getWorkorderUrl() {
        return workorderUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getEngineerUploadStatus() {
        return engineerUploadStatus;
    }

    /**
     * Returns the list itself, so a caller that edits it edits this order's detail.
     */
    public List<String> getServiceImg() {
        return serviceImg;
    }

    public List<RemarkListBean> getRemarkList() {
        return remarkList;
    }

    public List<OrderTrackListBean> getOrderTrackList() {
        return orderTrackList;
    }

    /** A remark written on the order: {"operatorName","createDate","content"}. */
    public static class RemarkListBean implements Serializable {
        private String operatorName;
        private String createDate;
        private String content;

        public String getOperatorName() {
            return operatorName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * A step of the order's track: {"label","description","trackDate","engineerId"}; label is the
     * step's numeric code ("01", "23", "117", ...).
     */
    public static class OrderTrackListBean implements Serializable {
        private String label;
        private String description;
        private String trackDate;
        private String engineerId;

        /**
         * Compared as text, so "01" and "1" are different labels.
         */
        public String getLabel() {
            return label;
        }

        public String getDescription() {
            return description;
        }

        public String getTrackDate() {
            return trackDate;
        }

        public String getEngineerId() {
            return engineerId;
        }
    }

    /** See parseDescriptionData. */
    public static class Description implements Serializable {
        private String cnt;
        private String installEquipment;
        /**
         * Both tag lists use ItemObj, so material and tool tags share one row shape and are told
         * apart only by which list holds them.
         */
        private List<ItemObj> materialTag;
        private List<ItemObj> toolTag;
        private List<String> urls;

        public String getCnt() {
            return cnt;
        }

        public String getInstallEquipment() {
            return installEquipment;
        }

        public List<ItemObj> getMaterialTag() {
            return materialTag;
        }

        public List<ItemObj> getToolTag() {
            return toolTag;
        }

        public List<String> getUrls() {
            return urls;
        }

        /**
         * One tag. Gson fills tagContent from the key of that name and ignores any other keys in
         * the element.
         */
        public static class ItemObj implements Serializable {
            private String tagContent;

            public String getTagContent() {
                return tagContent;
            }
        }
    }
}
