/*
 * Binds engineer order records to list rows. Each new row inflates item_engineer_order_list and
 * keeps its views in a ViewHolder stored as the row's tag. Callers change the adapter's own
 * ArrayList only through setDataList, addDataList or clear, and each of these calls
 * notifyDataSetChanged so the widget asks getCount and getView again. getView reads a record
 * through getItem and writes its accept time, address, name, number, price and track label into
 * the cached views. It also lets BizTypeUtil pick the icon from the business type.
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
import com.cytatec.youfu.common.utils.MoneyUtil;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.entry.EngineerOrder;
import com.cytatec.youfu.module.entry.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderEngineerAdapter extends BaseAdapter implements View.OnClickListener {

    private List<EngineerOrder.OrderListBean> singerList;
    private Context context;
    private int ImageOnFail;

    private Animation mAnimation;

    private int selectPos=-1;
    private AdapterCommonListener<Order> listener;

    public OrderEngineerAdapter(Context context) {
        this.context = context;
        singerList = new ArrayList<>();
        ImageOnFail = R.drawable.default_icon;

    }

    public void setSelectPos(int selectPos) {

        // Returns early when the position is unchanged, so the list is not redrawn for nothing.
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
    public EngineerOrder.OrderListBean getItem(int position) {
        // A position at or past the end yields null instead of throwing, and getView then leaves
        // that row unfilled. A negative position still reaches List.get and throws.
        if (singerList != null && singerList.size() > position) {
            return singerList.get(position);
        }
        return null;
    }

    public EngineerOrder.OrderListBean getItemData(int position) {
        // Unlike getItem, this does no bounds check, so an out-of-range position makes List.get
        // throw IndexOutOfBoundsException.
        if (singerList != null) {
            return singerList.get(position);
        }
        return null;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        final EngineerOrder.OrderListBean order = getItem(i);
        ViewHolder holder;

        // A fresh row is inflated without a parent, and its child views are found once and stored
        // in the tag. A recycled row reuses that holder and skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_engineer_order_list, null);
            holder = new ViewHolder();

            holder.order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.order_times = (TextView) convertView.findViewById(R.id.tv_order_times);
            holder.order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.order_address = (TextView) convertView.findViewById(R.id.tv_order_address);
            holder.order_earning = (TextView) convertView.findViewById(R.id.tv_order_earning);
            holder.order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.order_icon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while filling the row is only printed, and the row is still returned.
        // Views not yet written keep the text of the record this recycled row showed before.
        try {

            {
                if (order != null) {
                    if(order.getAcceptTime()!=null){
                        // Concatenation turns the accept time into text whatever its type.
                        // DateUtil.checkDatatype then adjusts it before getYoufuData formats it.
                        String times = "" + order.getAcceptTime();
                        times = DateUtil.checkDatatype(times);
                        holder.order_times.setText(DateUtil.getYoufuData(times));
                    }else {
                        // The time is set to empty explicitly so a recycled row does not keep the
                        // previous record's time.
                        holder.order_times.setText("");
                    }
                    holder.order_address.setText(order.getFullAdress());
                    holder.order_name.setText(order.getOrderName());
                    holder.order_id.setText(order.getOrderNo());
                    holder.order_earning.setText("￥"+ MoneyUtil.getMoneyStr(order.getPrice()));
                    // Track status "01" shows the fixed label 待出发. Any other status shows the
                    // track name, or an empty string when the name is null.
                    if (order.getTrackStatus()!=null&&order.getTrackStatus().equals("01")) {
                        holder.order_status.setText("待出发");
                    }else {
                        holder.order_status.setText(order.getTrackName()==null ? "" : ""+order.getTrackName());
                    }
                    BizTypeUtil.bizTypeBlackOrder(holder.order_icon,order.getBizType());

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
        TextView order_id,order_times,order_name,order_address,order_earning,order_status;
        ImageView order_icon;

    }
    /**
     * The given elements are copied into the adapter's own list, so later changes to the caller's
     * list are not seen. The argument must not be null, because addAll is called on it without a
     * check.
     */
    public void setDataList(List<EngineerOrder.OrderListBean> singerList) {
        if (this.singerList != null && !this.singerList.isEmpty()) {
            this.singerList.clear();
        }
        this.singerList.addAll(singerList);
        notifyDataSetChanged();
    }

    public void addDataList(List<EngineerOrder.OrderListBean> singerList) {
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
