/*
 * Backs a ListView of SearchWork.ListBean rows, each showing a 16:9 cover image, a title, a score
 * line, an uploader name and a round avatar. Rows are read straight from beanList. The second
 * constructor stores the caller's list reference, and getBeanList returns that same object, so
 * changes to it reach the adapter once notifyDataSetChanged is called. getView inflates each row
 * once and keeps its views in a SongHolder tag.
 */
package com.cytatec.youfu.module.ui.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.DensityUtil;
import com.cytatec.youfu.common.utils.ImageLoader;
import com.cytatec.youfu.common.utils.SuperPlayerUtils;
import com.cytatec.youfu.common.view.CircleImageView;
import com.cytatec.youfu.module.entry.SearchWork;

import java.util.ArrayList;
import java.util.List;

public class SearchWorkNewAdapter extends BaseAdapter implements View.OnClickListener {

	LayoutInflater inflater;
	Context context;
	List<SearchWork.ListBean> beanList = new ArrayList<>();
	private String imgUrl;
	private String funbeanNum;
	private String workName;

	public SearchWorkNewAdapter(Context paramContext) {
		super();
		this.context = paramContext;
		try {
			inflater = LayoutInflater.from(paramContext);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public SearchWorkNewAdapter(List<SearchWork.ListBean> beanList,
			Context context) {
		super();
		// Keeps the caller's list itself rather than a copy. A null list makes getCount report 0.
		this.beanList = beanList;
		this.context = context;
		try {
			inflater = LayoutInflater.from(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return beanList == null ? 0 : beanList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers must read rows
		// from getBeanList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_new_works_rv,
					null);
			convertView.setTag(new SongHolder(convertView));
		}

		SongHolder holder = (SongHolder) convertView.getTag();

		// A null entry skips binding, so a recycled row keeps whatever the previous row showed.
		final SearchWork.ListBean bean = beanList.get(position);

		if (bean != null){
			imgUrl = bean.getImgCover();

			holder.usrName.setText(bean.getUserName());
			// Concatenating with an empty string turns the funbean count into text for the "得分"
			// label.
			funbeanNum=bean.getFunbean()+"";
			workName=bean.getSongName();
			// 使各个组件和data绑定,
			int cover_width = SuperPlayerUtils.getScreenWidth((Activity) context) - DensityUtil.dip2px(context, 10);
			int cover_height = cover_width * 9 / 16;
      holder.tvScore.setText("得分 " + funbeanNum);
			try {
				// A failed avatar load is caught and printed. The cover load below is not wrapped
				// this way.
				ImageLoader.getImageViewLoad(holder.head_icom,bean.getImgHead(), R.drawable.default_icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The cast requires the cover view's parent in the row layout to be a RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.ivCover
					.getLayoutParams();
			// 根据:16:9计算出高度，再设置
			lp.height = cover_height;
			lp.width = cover_width;
			holder.ivCover.setLayoutParams(lp);


			ImageLoader.getImageViewLoad(holder.ivCover, imgUrl, R.drawable.pictures_no);
			holder.tvName.setText(workName);
		}


		return convertView;
	}

	class SongHolder {
    /**
     * Looks up every row view once per inflation, so getView never needs findViewById on reuse.
     */
    public SongHolder(View inflate) {
			ivCover = (ImageView) inflate.findViewById(R.id.imgcover_iv);
			tvName = (TextView) inflate.findViewById(R.id.work_name);
			tvScore = (TextView) inflate.findViewById(R.id.tv_score_count);
			bead_bg = (ImageView) inflate.findViewById(R.id.iv_bead_bg);
			works_top = (ImageView) inflate.findViewById(R.id.iv_works_top);
			user_info = (LinearLayout) inflate.findViewById(R.id.ll_user_info);
			usrName= (TextView) inflate.findViewById(R.id.tv_user_name);
			head_icom = (CircleImageView) inflate.findViewById(R.id.self_head_icom);

		}

		private ImageView ivCover;
		private TextView tvName;
		private TextView tvScore;
		private ImageView bead_bg;
		private ImageView works_top;
		private LinearLayout user_info;
		private TextView usrName;
		private CircleImageView head_icom;

	}
	/**
	 * Returns the same value as getCount, and 0 when no list is set.
	 */
	public int getListSize(){
		return beanList ==null?0: beanList.size();
	}

	public List<SearchWork.ListBean> getBeanList() {
		return beanList;
	}

	public void setDataList(List<SearchWork.ListBean> datas) {
	}

	public void addDataList(List<SearchWork.ListBean> datas) {
	}

	@Override
	public void onClick(View v) {
	}

}
