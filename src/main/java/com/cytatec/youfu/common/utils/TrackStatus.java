package com.cytatec.youfu.common.utils;

/**
 * Text of a service order's status (orderStatus 01 to 09, as IndexNet documents them).
 */
public class TrackStatus {

    private static final String[] STATUS = {"", "工单待处理", "已到场", "未到场", "到场异常",
            "工单审核拒绝", "工单审核中", "工单超时", "工单关闭改派中", "超时关闭"};

    /** An unknown status gives "". */
    public static String getstatus(int orderStatus) {
        return orderStatus > 0 && orderStatus < STATUS.length ? STATUS[orderStatus] : "";
    }
}
