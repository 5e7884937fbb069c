/*
 * Lists an order's tracking entries in a RecyclerView, one row per OrderDetail.OrderTrackListBean,
 * showing its description and track date. The list is kept by reference and read at bind time, and
 * a null list shows no rows.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.entry.OrderDetail;

import java.util.List;

public class OrderTrackAdapter extends RecyclerView.Adapter<OrderTrackAdapter.MyViewHolder> {
    List<OrderDetail.OrderTrackListBean> orderTrackList = null;
    Context context = null;

    public OrderTrackAdapter(List<OrderDetail.OrderTrackListBean> orderTrackList, Context context) {
        this.orderTrackList = orderTrackList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ordertrack, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position indexes straight into the list, so rows appear in the list's own order with no
        // sorting.
        OrderDetail.OrderTrackListBean bean = orderTrackList.get(position);
        holder.adapter_orderdetail_trackStr.setText(bean.getDescription());
        holder.adapter_orderdetail_trackTime.setText(bean.getTrackDate());
    }

    @Override
    public int getItemCount() {
        // A null track list is reported as zero rows instead of failing.
        if (orderTrackList == null) {
            return 0;
        }
        return orderTrackList.size();
    }


    /**
     * Holds the two text views, found once per inflated row and then only refilled on bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView adapter_orderdetail_trackStr, adapter_orderdetail_trackTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            adapter_orderdetail_trackStr = (TextView) itemView.findViewById(R.id.adapter_orderdetail_trackStr);
            adapter_orderdetail_trackTime = (TextView) itemView.findViewById(R.id.adapter_orderdetail_trackTime);
        }
    }
}
