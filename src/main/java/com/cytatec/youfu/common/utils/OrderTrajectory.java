/*
 * Turns a numeric work-order tracking status into Chinese status text and, for a detail screen,
 * into button and hint text. getConnect and getContent give the same label for every listed code.
 * They differ only in the fallback: getConnect falls back to an entry of viewShow chosen by status
 * modulo 8, while getContent falls back to an empty string. getConversation parses the track
 * status of an OrderDetail and writes into the two TextViews passed in. It then returns a label,
 * using viewShow as its fallback as well.
 */
package com.cytatec.youfu.common.utils;

import android.view.View;
import android.widget.TextView;

import com.cytatec.youfu.module.entry.OrderDetail;

public class OrderTrajectory {

    /**
     * Fallback labels indexed by status % 8, so only the first eight entries are ever reached; for
     * example, status 9 selects index 1, "订单已受理".
     */
    private static String [] viewShow={"订单生成","订单已受理","正在与现场联系","已设置出发时间","工程师出发中","安装维修中","等待信息上传中","上传信息审核不通过","信息审核通过","安装维修完成"};

    private String [] trajectory={"订单生成","订单已受理","正在与现场联系","已设置出发时间","工程师出发中","安装维修中","等待信息上传中","上传信息审核不通过","信息审核通过","安装维修完成"};


    private static boolean isDebuger = true;


    public static String getConnect(int status){
        // Computed before the switch so that unmatched codes keep it; a negative status gives a
        // negative index and throws ArrayIndexOutOfBoundsException.
        String s=viewShow[status%8];
        switch (status){
            case 0:
                s="工程师已接单";
                break;
            case 5:
                s="工单信息已上传";
                break;
            case 3:
                s="安装维修中";
                break;
            case 2:
                s="工单信息已上传";
                break;
            case 1:
                s="安装维修中";
                break;
            case 10:
                s="工程师出发中";
                break;
            case 31:
                s="工程师出发中";
                break;
            case 22:
                s="工程师已接单";
                break;
            case 23:
                s="已设置出发时间";
                break;
            case 100:
                s="订单生成";
                break;
            case 110:
                s="工程师出发中";
                break;
            case 111:
                s="工程师出发中";
                break;
            case 101:
                s="订单已受理";
                break;
            case 102:
                s="订单已受理";
                break;
            // These three codes return at once instead of breaking; the result is the same as
            // assigning s.
            case 106:

                return "已设置出发时间";

            case 107:

                return "已设置出发时间";
            case 108:
                return "已设置出发时间";

            case 113:
                s="安装维修中";
                break;
            case 114:
                s="安装维修中";
                break;
            case 115:
                s="安装维修中";
                break;
            case 117:
                s="上传信息审核不通过";
                break;
            case 118:
                s="信息审核通过";
                break;
            case 119:
                s="安装维修完成";
                break;
            case 120:
                s="安装维修完成";
                break;
        }


        return s;

    }
    /**
     * Code 7, like any code without a case, gives "" here, whereas getConnect gives viewShow[7].
     */
    public static String getContent(int status){
        String s="";
        switch (status){
            case 0:
                s="工程师已接单";
                break;
            case 5:
                s="工单信息已上传";
                break;
            case 3:
                s="安装维修中";
                break;
            case 2:
                s="工单信息已上传";
                break;
            case 1:
                s="安装维修中";
                break;
            case 10:
                s="工程师出发中";
                break;
            case 31:
                s="工程师出发中";
                break;
            case 22:
                s="工程师已接单";
                break;
            case 23:
                s="已设置出发时间";
                break;
            case 100:
                s="订单生成";
                break;
            case 110:
                s="工程师出发中";
                break;
            case 111:
                s="工程师出发中";
                break;
            case 101:
                s="订单已受理";
                break;
            case 102:
                s="订单已受理";
                break;
            case 106:

                return "已设置出发时间";

            case 107:

                return "已设置出发时间";
            case 108:
                return "已设置出发时间";

            case 113:
                return "安装维修中";
            case 114:
                return "安装维修中";
            case 115:
                return "安装维修中";
            case 117:
                s="上传信息审核不通过";
                break;
            case 118:
                s="信息审核通过";
                break;

            case 119:

                s="安装维修完成";
                break;
            case 120:

                s="安装维修完成";
                break;
        }


        return s;

    }

    /**
     * trackStatus must be numeric text; Integer.parseInt accepts leading zeros, so "01" and "1"
     * both give tag 1.
     */
    public static String getConversation(TextView connect,TextView content,OrderDetail orderDetail){
        int tag=Integer.parseInt(orderDetail.getTrackStatus());
        LogUtils.i("6666666666666 getConversation :tag = "+tag);
        // Returned by the branches that hide or reuse content, and by any tag without a case.
        String s=viewShow[tag%8];

        // The exact string "01" is caught here, before the switch, and shows the appointment hint
        // instead of the upload branch that tag 1 would reach; "1" still goes to the switch.
        if(orderDetail!=null&&orderDetail.getTrackStatus()!=null&&orderDetail.getTrackStatus().equals("01")) {
            content.setText("立即出发");
            connect.setText("预约" + orderDetail.getExpectArrivalTime() + "到达");
            return s;
        }

        // Most cases return the same text they put on content; cases 2, 5 and 117 to 120 return s
        // instead.
        switch (tag){
            case 0:
                content.setText("设置");
                connect.setText("请与现场负责人联系并设置上门提醒时间");
                return "设置";
            case 1:
            case 3:
            case 4:
            case 41:
            case 113:
            case 114:
            case 115:
                content.setText("上传服务凭证");
                connect.setText("服务中，如有任何疑问请发群里或拨打电话");
                return "上传服务凭证";
            case 2:
            case 5:
                // Only GONE is ever set in this method and no branch makes content visible again,
                // so callers that reuse these views must restore visibility themselves.
                content.setVisibility(View.GONE);
                connect.setText("上传成功，平台审核中...");
                return s;
            case 10:
            case 110:
            case 111:
                content.setText("电子工牌");
                connect.setText("请点击出示电子工牌,以确认到达");
                return "电子工牌";
            case 106:
                content.setText("立即出发");
                connect.setText("已改为预约" + orderDetail.getExpectArrivalTime() + "到达");
                return "立即出发";
            case 107:
                content.setText("立即出发");
                connect.setText("预约" + orderDetail.getExpectArrivalTime() + "到达");
                return "立即出发";
            case 108:
                content.setText("立即出发");
                connect.setText("已超时未出发，遇到突发情况请联系客服");
                return "立即出发";

            case 117:
                content.setText("编辑");
                connect.setText("审核不通过，请从新上传！");
                return s;
            case 118:
            case 119:
            case 120:
                content.setVisibility(View.GONE);
                connect.setText("审核通过, 安装维修结束，感谢您对优服网的支持  ");
                return s;
        }

        // Reached for tags without a case, such as 7; both views are left unchanged and
        // viewShow[7] is returned.
        return s;

    }
}
