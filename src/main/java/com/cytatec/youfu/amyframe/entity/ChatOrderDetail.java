package com.cytatec.youfu.amyframe.entity;

import com.cytatec.youfu.module.entry.OrderDetail;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The order behind a chat group (chat gateway, code "10026"), read from the "data" of the reply:
 * {"code":"10026","data":{"orderNo","bizType","serviceType","customerName","customerPhone",
 * "engineerName","engineerPhone","contactPerson","contactPhone","address","serviceNominalName",
 * "engineerDescription","orderTrackList":[{"label","description","trackDate","engineerId"},...]}}.
 * Serializable: handed on as the Intent extra "OrderDetail".
 */
public class ChatOrderDetail implements Serializable {
    private String orderNo;
    private String bizType;
    private String serviceType;
    private String customerName;
    private String customerPhone;
    private String engineerName;
    private String engineerPhone;
    private String contactPerson;
    private String contactPhone;
    private String address;
    private String serviceNominalName;
    /** JSON text of the engineer's description; read with OrderDetail.parseDescriptionData. */
    private String engineerDescription;
    private List<OrderDetail.OrderTrackListBean> orderTrackList;

    /** The order in the reply's "data", or null when there is none. */
    public static ChatOrderDetail objectFromData(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString("data"), ChatOrderDetail.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getBizType() {
        return bizType;
    }

    public String getServiceType() {
        return serviceType;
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

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getAddress() {
        return address;
    }

    public String getServiceNominalName() {
        return serviceNominalName;
    }

    public String getEngineerDescription() {
        return engineerDescription;
    }

    public List<OrderDetail.OrderTrackListBean> getOrderTrackList() {
        return orderTrackList;
    }
}
