/*
 * Backs a ListView with an internal list of Trajectory entries. setDataList replaces the list,
 * addDataList appends to it and clear empties it, and each one calls notifyDataSetChanged to
 * redraw. getView inflates a row once, caches its two TextViews in a ViewHolder kept as the view's
 * tag, and hands the row to setItemAnimation.
 */
package com.cytatec.youfu.module.ui.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.entry.Trajectory;

import java.util.ArrayList;
import java.util.List;

public class OrderTrajectoryAdapter extends BaseAdapter implements View.OnClickListener {
	private Animation mAnimation;
	private List<Trajectory> personalMessagesList = new ArrayList<>();
	private Context context;

	/**
	 * -1 means no row is selected. setSelectPos skips the redraw when the position is unchanged.
	 */
	private int selectPos = -1;

	public OrderTrajectoryAdapter(Context paramContext) {
		super();
		this.context = paramContext;
	}

	public void setSelectPos(int pos) {
		if (selectPos == pos) {
			return;
		}
		this.selectPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return personalMessagesList == null ? 0 : personalMessagesList.size();
	}

	@Override
	public Trajectory getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return personalMessagesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		final Trajectory bean = getItem(position);
		ViewHolder holder = null;
		// A recycled row reuses the holder stored in its tag instead of searching the layout
		// again.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_personal_system_messae, null);
			holder = new ViewHolder();
			holder.hosttime = (TextView)convertView
					.findViewById(R.id.show_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setItemAnimation(convertView, bean);

		return convertView;
	}

	public void setDataList(List<Trajectory> datas) {
		if(personalMessagesList!=null&&!personalMessagesList.isEmpty()){
			personalMessagesList.clear();
		}
		// datas must not be null, or addAll throws NullPointerException after the old entries are
		// already cleared.
		personalMessagesList.addAll(datas);
		notifyDataSetChanged();
	}

	public void addDataList(List<Trajectory> datas) {
		if (personalMessagesList != null) {
			personalMessagesList.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (personalMessagesList != null) {
			personalMessagesList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * 列表项加載动画（暂未实现）
	 */
	private void setItemAnimation(View view, Trajectory bean) {
	}

	/**
	 * 返回动画
	 *
	 * @return
	 */
	private Animation getAnimation() {
		return null;
	}

	class ViewHolder {
		TextView content;
		TextView hosttime;
	}
}
