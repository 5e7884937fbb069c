/*
 * Shows service order records in a list. Each new row inflates item_service_order_list, and its
 * text and image views are cached in a ViewHolder stored as the row's tag. The data lives in an
 * ArrayList that the constructor creates and that only setDataList, addDataList and clear change,
 * each followed by notifyDataSetChanged so the widget asks getCount and getView again. For each
 * record, getView writes the number, date, group, customer, engineer, address and icon. It then
 * adds a track label and an order status text looked up through TrackStatus.
 */
package com.cytatec.youfu.module.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.BizTypeUtil;
import com.cytatec.youfu.common.utils.DateUtil;
import com.cytatec.youfu.common.utils.TrackStatus;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.entry.Order;
import com.cytatec.youfu.module.entry.ServicerOrder;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ServicerOrder.OrderListBean> singerList;
    private Context context;
    private int ImageOnFail;

    private Animation mAnimation;

    private int selectPos=-1;
    private AdapterCommonListener<Order> listener;

    public OrderListAdapter(Context context) {
        this.context = context;
        singerList = new ArrayList<>();
        ImageOnFail = R.drawable.default_icon;

    }

    public void setSelectPos(int selectPos) {

        // Returns early when the position is unchanged, so notifyDataSetChanged is not called
        // needlessly.
        if (this.selectPos == selectPos){

            return;
        }
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return singerList == null ? 0 : singerList.size();
    }

    @Override
    public ServicerOrder.OrderListBean getItem(int position) {
        // A position at or past the end returns null, and getView then returns the row unfilled. A
        // negative position still throws from List.get.
        if (singerList != null && singerList.size() > position) {
            return singerList.get(position);
        }
        return null;
    }

    public ServicerOrder.OrderListBean getItemData(int position) {
        // No bounds check is done here, so an out-of-range position makes List.get throw
        // IndexOutOfBoundsException.
        if (singerList != null) {
            return singerList.get(position);
        }
        return null;
    }


    @Override
    public long getItemId(int i) {
        // The id is just the position, so a row's id changes when items ahead of it are inserted
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        final ServicerOrder.OrderListBean order = getItem(i);
        ViewHolder holder;

        // The holder is built only for a fresh row. Recycled rows get it back from the tag, so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_service_order_list, null);
            holder = new ViewHolder();
            holder.order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.order_times = (TextView) convertView.findViewById(R.id.tv_order_times);
            holder.order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.order_customername = (TextView) convertView.findViewById(R.id.tv_order_customername);
            holder.order_engineerName = (TextView) convertView.findViewById(R.id.tv_order_engineerName);
            holder.order_address = (TextView) convertView.findViewById(R.id.tv_order_address);
            holder.order_trackStatus = (TextView) convertView.findViewById(R.id.tv_order_trackStatus);
            holder.order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.order_icon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding errors are only printed, and the row is still returned. Views not yet written
        // keep the text of the record the recycled row showed before.
        try {

            {
                if (order != null) {
                    holder.order_id.setText(order.getOrderNo());
                    // Unlike the engineer list, the order date goes straight to
                    // DateUtil.getYoufuData, with no checkDatatype step.
                    holder.order_times.setText(DateUtil.getYoufuData(order.getOrderDate()));
                    holder.order_name.setText(order.getGroupName());
                    holder.order_customername.setText(order.getCustomerName());
                    holder.order_engineerName.setText(order.getEngineerName());
                    holder.order_address.setText(order.getOrderAddress());
                    holder.order_status.setText("");
                    BizTypeUtil.bizTypeBlackOrder(holder.order_icon,order.getBizType());
                    // Track status "01" shows the fixed label 待出发. Otherwise the track name is
                    // shown, or an empty string when it is null.
                    if (order.getTrackStatus()!=null&&order.getTrackStatus().equals("01")) {
                        holder.order_trackStatus.setText("待出发");
                    }else {
                        holder.order_trackStatus.setText(order.getTrackName()==null ? "" : ""+order.getTrackName());
                    }
                    // The order status arrives as text and is parsed to an int for the lookup. A
                    // null or non-numeric value throws here, and the catch below leaves the status
                    // blank for this row.
                    holder.order_status.setText(TrackStatus.getstatus(Integer.parseInt(order.getOrderStatus())));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;


    }

    public AdapterCommonListener<Order> getListener() {

        return listener;
    }

    public void setListener(AdapterCommonListener<Order> listener) {
        this.listener = listener;
    }


    private void excuterQXRItem(int tag, Order order) {
        if (listener != null) {
            listener.click(tag, order);
        }
    }


    class ViewHolder {
        TextView order_id,order_times,order_name,order_customername,order_engineerName,order_address,order_trackStatus,order_status;
        ImageView order_icon;

    }
    public void setDataList(List<ServicerOrder.OrderListBean> singerList) {
        // A null argument leaves the adapter empty rather than throwing. Otherwise the elements
        // are copied into the adapter's own list, so later changes to the caller's list are not
        // seen.
        if (this.singerList != null && !this.singerList.isEmpty()) {
            this.singerList.clear();
        }
        if(singerList!=null){
            this.singerList.addAll(singerList);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<ServicerOrder.OrderListBean> singerList) {
        // this.singerList is assigned only in the constructor, so this check always passes. Rows
        // are appended after the existing ones, and a null argument throws from addAll.
        if (this.singerList != null) {
            this.singerList.addAll(singerList);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (this.singerList != null) {
            this.singerList.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();


    }
}
