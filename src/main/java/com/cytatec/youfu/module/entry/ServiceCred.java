package com.cytatec.youfu.module.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A service credential the user has not sent yet (order, text, pictures), kept on the device by
 * SharedPrefManager.saveServicesCredToLocal, hence Serializable. selectList holds ImageModel items.
 */
public class ServiceCred implements Serializable {
    private String orderid;
    private String content;
    private List<?> selectList;

    public ServiceCred(String orderid, String content, List<?> selectList) {
        this.orderid = orderid;
        this.content = content;
        this.selectList = selectList;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getContent() {
        return content;
    }

    public List<?> getSelectList() {
        return selectList;
    }
}
