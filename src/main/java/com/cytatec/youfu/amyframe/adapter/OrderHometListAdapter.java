/*
 * Binds a list of order items to RecyclerView rows, one inflated adapter_orderhome_item row per
 * item. Each row shows the business name, install time, price with a ¥ prefix, an optional
 * distance and, for received orders, the engineer's name; MyViewHolder looks up the row's views
 * once, so binding only sets text, icons and visibility.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.OrderHomeOrderObj;
import com.cytatec.youfu.common.utils.BizTypeUtil;

import java.math.BigDecimal;
import java.util.List;

public class OrderHometListAdapter extends RecyclerView.Adapter<OrderHometListAdapter.MyViewHolder> {
	List<OrderHomeOrderObj.BizResponse.OrderItem> result;

	Context context;

	public OrderHometListAdapter(List<OrderHomeOrderObj.BizResponse.OrderItem> result, Context context) {
		this.result = result;
		this.context = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_orderhome_item, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	/**
	 * A null list counts as empty, so the adapter can be built before data arrives.
	 */
	@Override public int getItemCount() {
		if(result == null) {
			return 0;
		}
		return result.size();
	}

	@Override public void onBindViewHolder(MyViewHolder holder, int position) {
		OrderHomeOrderObj.BizResponse.OrderItem item = result.get(position);
		holder.order_home_typeName.setText(""+item.getBizName());

		holder.order_home_time.setText(""+ item.getInstallTime());

		BigDecimal price = item.getPrice();
		// Dropping trailing zeros and then printing plainly turns 12.50 into "12.5" and 100.00
		// into "100"; plain printing avoids the "1E+2" form that stripTrailingZeros would
		// otherwise show.
		price = price.stripTrailingZeros();
		String value = price.toPlainString();
		holder.order_home_money.setText("¥" + value);

		String rangStr = item.getRangStr();
		// Both branches set visibility because a recycled holder keeps whatever an earlier row
		// left; a null or empty distance hides both the icon and the text.
		if(rangStr == null || rangStr.isEmpty()) {
			holder.order_home_distanceImg.setVisibility(View.GONE);
			holder.order_home_distance.setVisibility(View.GONE);
		} else {
			holder.order_home_distanceImg.setVisibility(View.VISIBLE);
			holder.order_home_distance.setVisibility(View.VISIBLE);
			holder.order_home_distance.setText(rangStr);
		}

		int bizType = item.getBizType();
		// The type is passed to BizTypeUtil as a string, e.g. 3 becomes "3".
		BizTypeUtil.bizTypeBlack(holder.order_home_typeIcon,""+bizType);
		// Only an isReceived value of exactly 1 shows the status icon and the engineer name; any
		// other value hides them.
		if(item.getIsReceived() == 1) {
			holder.order_home_statusIcon.setVisibility(View.VISIBLE);
			holder.order_home_receName.setVisibility(View.VISIBLE);
			holder.order_home_receName.setText("" + item.getEngineerName());
		} else {
			holder.order_home_statusIcon.setVisibility(View.GONE);
			holder.order_home_receName.setVisibility(View.GONE);
		}
	}

    public class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView order_home_typeIcon;
		TextView order_home_typeName;
		ImageView order_home_distanceImg;
		TextView order_home_distance;
		TextView order_home_receName;
		ImageView order_home_statusIcon;
		TextView order_home_time;
		TextView order_home_money;

		/**
		 * Looks up each child view once per inflated row; the ids must exist in
		 * adapter_orderhome_item, or the fields stay null.
		 */
		public MyViewHolder(View view) {
			super(view);
			order_home_typeIcon=(ImageView)view.findViewById(R.id.order_home_typeIcon);
			order_home_typeName=(TextView)view.findViewById(R.id.order_home_typeName);
			order_home_distance=(TextView)view.findViewById(R.id.order_home_distance);
			order_home_receName=(TextView)view.findViewById(R.id.order_home_receName);
			order_home_statusIcon=(ImageView)view.findViewById(R.id.order_home_statusIcon);
			order_home_time=(TextView)view.findViewById(R.id.order_home_time);
			order_home_money=(TextView)view.findViewById(R.id.order_home_money);
			order_home_distanceImg=(ImageView)view.findViewById(R.id.order_home_distanceImg);
		}
	}
}
