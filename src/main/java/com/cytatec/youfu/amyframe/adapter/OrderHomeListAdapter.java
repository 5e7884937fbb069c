/*
 * Renders a RecyclerView of order summaries from OrderHomeOrderObj items, each row showing
 * business name, install time, price, an optional distance, a type icon and, for received orders,
 * the engineer's name. Every bind logs the item as JSON through both Log and LogUtils, and
 * getItemCount logs the list size on each call. The distance and receiver views get their
 * visibility set on both branches, so a recycled row never keeps the state of the order it showed
 * before.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.OrderHomeOrderObj;
import com.cytatec.youfu.common.utils.BizTypeUtil;
import com.cytatec.youfu.common.utils.LogUtils;

import java.math.BigDecimal;
import java.util.List;

public class OrderHomeListAdapter extends RecyclerView.Adapter<OrderHomeListAdapter.MyViewHolder> {
    Context context = null;
    List<OrderHomeOrderObj.BizResponse.OrderItem> result = null;

    public OrderHomeListAdapter(List<OrderHomeOrderObj.BizResponse.OrderItem> result, Context context) {
        this.result = result;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_orderhome_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OrderHomeOrderObj.BizResponse.OrderItem item = result.get(position);
        // The item is serialized to JSON twice on every bind, once for each logger.
        Log.d("handApiOrderHomeList", " OrderHomeListAdapter item " + JSON.toJSONString(item));
        LogUtils.i("handApiOrderHomeList OrderHomeListAdapter item " + JSON.toJSONString(item));

        holder.order_home_typeName.setText("" + item.getBizName());
        holder.order_home_time.setText("" + item.getInstallTime());

        BigDecimal priceBigDecimal = item.getPrice();
        // stripTrailingZeros then toPlainString drops needless decimals without scientific
        // notation: 12.50 shows as 12.5 and 100.00 as 100 rather than 1E+2. getPrice must not
        // return null here.
        String price = priceBigDecimal.stripTrailingZeros().toPlainString();

        holder.order_home_money.setText("¥" + price);
        String rangStr = item.getRangStr();
        // A null or empty range string hides the distance icon and text together; otherwise both
        // are shown and the text is set.
        if (rangStr == null || rangStr.isEmpty()) {
            holder.order_home_distanceImg.setVisibility(View.GONE);
            holder.order_home_distance.setVisibility(View.GONE);
        } else {
            holder.order_home_distanceImg.setVisibility(View.VISIBLE);
            holder.order_home_distance.setVisibility(View.VISIBLE);
            holder.order_home_distance.setText(rangStr);
        }
        int bizType = item.getBizType();
        // The numeric type is passed to BizTypeUtil as text, e.g. 3 becomes "3", along with the
        // icon view.
        BizTypeUtil.bizTypeBlack(holder.order_home_typeIcon, bizType + "");
        // Any isReceived value other than 1 hides the status icon and receiver name.
        if (item.getIsReceived() == 1) {//接单才显示
            holder.order_home_statusIcon.setVisibility(View.VISIBLE);
            holder.order_home_receName.setVisibility(View.VISIBLE);
            holder.order_home_receName.setText("" + item.getEngineerName());
        } else {
            holder.order_home_statusIcon.setVisibility(View.GONE);
            holder.order_home_receName.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Logs the list reference and its size, with 0 for a null list, every time the count is
        // requested.
        LogUtils.i("handApiOrderHomeList OrderHomeListAdapter " + result + " : " + (result == null ? 0 : result.size()));
        return result != null ? result.size() : 0;
    }

    /**
     * Looks up the row's eight views once per inflated row so binding only sets content and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView order_home_typeIcon, order_home_statusIcon, order_home_distanceImg;
        TextView order_home_typeName, order_home_receName, order_home_time, order_home_money, order_home_distance;

        public MyViewHolder(View itemView) {
            super(itemView);
            order_home_typeIcon = (ImageView) itemView.findViewById(R.id.order_home_typeIcon);
            order_home_typeName = (TextView) itemView.findViewById(R.id.order_home_typeName);
            order_home_distance = (TextView) itemView.findViewById(R.id.order_home_distance);
            order_home_receName = (TextView) itemView.findViewById(R.id.order_home_receName);
            order_home_statusIcon = (ImageView) itemView.findViewById(R.id.order_home_statusIcon);
            order_home_time = (TextView) itemView.findViewById(R.id.order_home_time);
            order_home_money = (TextView) itemView.findViewById(R.id.order_home_money);
            order_home_distanceImg = (ImageView) itemView.findViewById(R.id.order_home_distanceImg);
        }
    }
}
