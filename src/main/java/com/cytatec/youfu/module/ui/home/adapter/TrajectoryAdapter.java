/*
 * Shows a work order's track entries as list rows. setDataList or addDataList fill singerList, and
 * each refresh makes getView bind one row per entry: it parses the entry's label as an integer and
 * chooses the text, icon and action buttons for that label. Only the row at position 0 shows the
 * "next step" block. Action buttons are hidden whenever the entry's engineer id differs from
 * App.getUserId_2(). Taps on a row's buttons go through excuterQXRItem to the AdapterListListener
 * with an event type of 1, 2 or 3, the current lastTag and the row's entry, while setServiceImg
 * and setengineerUploadStatus hold extra state read only by the label 2/5 and 117 rows.
 */
package com.cytatec.youfu.module.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.DateUtil;
import com.cytatec.youfu.common.utils.ImageLoader;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.module.base.AdapterListListener;
import com.cytatec.youfu.module.entry.OrderDetail;
import com.cytatec.youfu.ui.widget.DragPointView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单轨迹的adapter
 */
public class TrajectoryAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private AdapterListListener<OrderDetail.OrderTrackListBean> listener;
	/**
	 * Image URLs for the service credentials. Label 2 and 5 rows show how many there are and use
	 * the first one as the thumbnail.
	 */
	private List<String> serviceImg = new ArrayList<>();
	/**
	 * Track entries in display order, where list index equals row position. The field is created
	 * here and never reassigned, so the null checks below always pass.
	 */
	private List<OrderDetail.OrderTrackListBean> singerList = new ArrayList<>();
    /**
     * Upload review state, read only by label 117 rows: "2" shows the rejected layout, "0" shows
     * "under review", and "1" or any other value shows "approved" with the content block hidden.
     */
    private String engineerUploadStatus = "0";
	private Animation mAnimation;
	private int ImageOnFail = R.drawable.default_icon;
	private int selectPos = -1;

	public TrajectoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns early when the position is unchanged, so repeated calls with the same value do not
	 * force a redraw of the list.
	 */
	public void setSelectPos(int pos) {
		if (selectPos == pos) {
			return;
		}
		selectPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Row count is the entry count; an empty list gives zero rows.
		return null == singerList ? 0 : singerList.size();
	}

	@Override
	public OrderDetail.OrderTrackListBean getItem(int position) {
		// Returns null for positions at or past the end. getView relies on this when it asks for
		// the entry after the last row. A negative position still reaches List.get and throws.
		if (singerList != null && singerList.size() > position)
			return singerList.get(position);
		else
			return null;
	}

	/**
	 * Unlike getItem, this has no bounds check, so an out-of-range position throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public OrderDetail.OrderTrackListBean getItemData(int position) {
		if (singerList != null) return singerList.get(position);
		return null;
	}

	@Override
	public long getItemId(int positon) {
		// The id is just the position, so ids do not follow an entry when the list is replaced or
		// reordered.
		return positon;
	}


	int tag = -1;
	/**
	 * Starts at -1 and is changed only by getTag. It is passed as the tag argument on every button
	 * tap, but no row's appearance depends on it.
	 */
	int lastTag = -1;

	//按当前标签切换到下一个标签，未知标签归0
	public int getTag() {
		// Steps lastTag through a fixed cycle and returns the new value. Starting from -1: 0, 23,
		// 106, 107, 108, 10, 110, 111, 1, 113, 114, 115, 2, 117, 118, 119, 120, then back to 0,
		// because 120 has no case. Labels such as 3, 4, 5, 31 and 41 join the cycle at 113, 117 or
		// 110.
		int x = 0;
		switch (lastTag) {
			case 0:
				x = 23;
				break;
			case 1:
				x = 113;
				break;
			case 2:
				x = 117;
				break;
			case 3:
				x = 113;
				break;
			case 31:
				x = 110;
				break;
			case 23:
				x = 106;
				break;
			case 110:
				x = 111;
				break;
			case 10:
				x = 110;
				break;
			case 111:
				x = 1;
				break;
			case 4:
				x = 113;
				break;
			case 5:
				x = 117;
				break;
			case 106:
				x = 107;
				break;
			case 107:
				x = 108;
				break;
			case 108:
				x = 10;
				break;
			case 41:
				x = 113;
				break;
			case 113:
				x = 114;
				break;
			case 114:
				x = 115;
				break;
			case 115:
				x = 2;
				break;
			case 117:
				x = 118;
				break;
			case 118:
				x = 119;
				break;
			case 119:
				x = 120;
				break;
		}
		// Storing the result lets the next call continue from here. Any value not listed falls to
		// the default and restarts the cycle at 0.
		lastTag = x;
		return x;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// May be null when position is past the end of the list.
		final OrderDetail.OrderTrackListBean bean = getItem(position);
		final OrderDetail.OrderTrackListBean bean_next;
		// The last row has no following entry, so bean_next stays null and that row always shows
		// its date.
		if (position >= getCount() - 1)
			bean_next = null;
		else
			bean_next = getItem(position + 1);


		ViewHolder holder;
		// A view is inflated only when none is recycled, and the ViewHolder caches the lookups
		// through setTag. A recycled view keeps the text and visibility of whatever row used it
		// before, which is why every branch below sets visibility explicitly.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_service_order_trajectory, null);
			holder = new ViewHolder();

			holder.hostdate = (TextView) convertView.findViewById(R.id.show_date);
			holder.hosttime = (TextView) convertView.findViewById(R.id.show_time);
			holder.content = (TextView) convertView.findViewById(R.id.title);
			holder.event = (TextView) convertView.findViewById(R.id.tv_event);
			holder.view_1 = convertView.findViewById(R.id.view_1);

			holder.next_show = (LinearLayout) convertView.findViewById(R.id.ll_next_show);
			holder.hosttime_next = (TextView) convertView.findViewById(R.id.show_time_next);
			holder.content_next = (TextView) convertView.findViewById(R.id.title_next);
			holder.event_next = (TextView) convertView.findViewById(R.id.tv_event_next);
			holder.item_all = (RelativeLayout) convertView.findViewById(R.id.rl_item_all);

			holder.right_bottom = (RelativeLayout) convertView.findViewById(R.id.rl_right_bottom);
			holder.service_credential_bg = (ImageView) convertView.findViewById(R.id.iv_service_credential_bg);
			holder.service_credential_count = (DragPointView) convertView.findViewById(R.id.iv_service_credential_count);
			holder.pic = (ImageView) convertView.findViewById(R.id.image);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are attached again on every bind because each one captures this call's
		// position. A recycled view would otherwise report the position of its earlier row.
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The return value is discarded: the tap only advances lastTag and redraws, and
				// rows are still drawn from their own labels.
				getTag();
				notifyDataSetChanged();

			}
		});
		holder.event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Event type 1 is the row's main action. getItem runs at tap time, so it reads the
				// list as it is then, not as it was at bind time.
				excuterQXRItem(1, lastTag, getItem(position));
			}
		});
		holder.event_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Event type 2 is the action in the next-step block.
				excuterQXRItem(2, lastTag, getItem(position));
			}
		});
		holder.right_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The credential area and its thumbnail below both report event type 3.
				excuterQXRItem(3, lastTag, getItem(position));
			}
		});
		holder.service_credential_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				excuterQXRItem(3, lastTag, getItem(position));
			}
		});


		try {
			// A null or non-numeric label throws here, and the outer catch then returns the view
			// as inflated or recycled, without binding. "01" parses to 1, but the string test
			// below catches "01" first, so labels "01" and "1" render differently.
			int tag = Integer.parseInt(bean.getLabel());

			if (bean != null) {

				try {
					String date = DateUtil.checkDatatype(bean.getTrackDate());
					// Takes fixed character ranges. For a string shaped like yyyy-MM-dd HH:mm,
					// [5,10) is MM-dd and the last five characters are HH:mm. A shorter string
					// throws, and the inner catch leaves the date and time views as they were.
					String date_host = date.substring(5, 10);
					String time_host = date.substring(date.length() - 5, date.length());
					holder.hostdate.setVisibility(View.VISIBLE);
					if (bean_next != null) {
						String date_beforeStr = date_host;
						String date_new = DateUtil.checkDatatype(bean_next.getTrackDate());
						String date_afterStr = date_new.substring(5, 10);
						// Entries are compared by month-day only. INVISIBLE, unlike GONE, keeps
						// the date column's space, so rows stay aligned.
						if (date_beforeStr.equals(date_afterStr)) {
							//比上一个时间相等，隐藏日期
							holder.hostdate.setVisibility(View.INVISIBLE);
						} else {
							//比上一个时间不相等，显示日期
							holder.hostdate.setText(date_host);
						}
					} else {
						holder.hostdate.setText(date_host);
					}

					// The same time is shown both in the entry's own line and in the next-step
					// block.
					holder.hosttime_next.setText(time_host);
					holder.hosttime.setText(time_host);
				} catch (Exception e) {
					e.printStackTrace();
				}

				//隐藏第一条的线
				if (position == 0) {
					holder.view_1.setVisibility(View.INVISIBLE);
				} else {
					holder.view_1.setVisibility(View.VISIBLE);
				}


				//特殊处理开始

				if (bean != null && bean.getLabel() != null && bean.getLabel().equals("01")) {
					// Label "01" gets the contact-site action, and on the top row a next step
					// offering "depart now". This branch already repeats the owner check that runs
					// again after the switch.
					holder.item_all.setVisibility(View.VISIBLE);
					holder.right_bottom.setVisibility(View.GONE);
					holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
					holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
					holder.event.setText("联系现场");
					holder.event.setVisibility(View.VISIBLE);
					if (position == 0) {
						holder.next_show.setVisibility(View.VISIBLE);
						holder.event_next.setVisibility(View.VISIBLE);
						holder.content_next.setText("设置时间");
						holder.event_next.setText("立即出发");
					} else {
						holder.next_show.setVisibility(View.GONE);
						holder.event_next.setVisibility(View.GONE);
					}
					if (!App.getUserId_2().equals(bean.getEngineerId())) {
						holder.event.setVisibility(View.GONE);
						holder.next_show.setVisibility(View.GONE);
						holder.event_next.setVisibility(View.GONE);
					}
				} else {
					// Resets views that earlier branches may have hidden on a recycled row:
					// right_bottom in case 2/5 and item_all in 117 or the default.
					holder.item_all.setVisibility(View.VISIBLE);
					holder.right_bottom.setVisibility(View.GONE);
					holder.pic.setVisibility(View.VISIBLE);
					//其他标签
					switch (tag) {
						case 23:
							LogUtils.i("8888888888888888 工程师修改服务时间");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
							// INVISIBLE keeps the icon's space in the row while hiding it.
							holder.pic.setVisibility(View.INVISIBLE);
							holder.event.setText("修改时间");
							holder.event.setVisibility(View.VISIBLE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待出发");
								holder.event_next.setText("立即出发");
							} else {
								// On any row but the top one, the main action and the next-step
								// block are hidden, so only the newest entry offers actions.
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						// Labels 22 and 0 are drawn the same way, offering "set time" as the next
						// step on the top row.
						case 22:
						case 0:
							LogUtils.i("8888888888888888 客户订单提交成功");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_0);
							holder.event.setText("联系现场");
							holder.event.setVisibility(View.VISIBLE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待预约");
								holder.event_next.setText("设置时间");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						case 106:  //工程师修改服务时间
							LogUtils.i("8888888888888888 工程师修改服务时间");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
							holder.pic.setVisibility(View.INVISIBLE);
							holder.event.setText("修改时间");
							holder.event.setVisibility(View.VISIBLE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待出发");
								holder.event_next.setText("立即出发");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						case 110:
							LogUtils.i("8888888888888888 工程师迟到30钟后");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
							holder.pic.setVisibility(View.INVISIBLE);
							holder.event.setText("修改时间");
							// The main action's text is set but the button stays hidden. On the
							// top row the next step offers showing the electronic badge.
							holder.event.setVisibility(View.GONE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("未到达现场");
								holder.event_next.setText("出示电子工牌");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						// Labels 4 and 41 render exactly like 1 and 3 below; only the log text
						// differs.
						case 4:
						case 41:
							LogUtils.i("8888888888888888 1 3 4 41 出示“电子工牌” 后即表示到达现场 position = " + position);
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_3);
							holder.pic.setVisibility(View.VISIBLE);
							holder.event.setText("服务中");
							holder.event.setVisibility(View.VISIBLE);
							if (position == 0) {
								holder.item_all.setVisibility(View.VISIBLE);
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待上传服务凭证");
								holder.event_next.setText("上传服务凭证");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						case 3:
						case 1:
							LogUtils.i("8888888888888888 1 3 4 41 出示“电子工牌” 后即表示到达现场 position = " + position);

							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_3);
							holder.pic.setVisibility(View.VISIBLE);
							holder.event.setText("服务中");
							holder.event.setVisibility(View.VISIBLE);
							if (position == 0) {

								LogUtils.i("8888888888888888 1 3 4 41 出示“电子工牌” position == 0 " + position);
								holder.item_all.setVisibility(View.VISIBLE);
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待上传服务凭证");
								holder.event_next.setText("上传服务凭证");
							} else {
								LogUtils.i("999999999999999999 1 3 4 41 出示“电子工牌” position == 0 " + position);
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						case 2:
						case 5:        //  点击“上传服务凭证”并成功上传资料
							LogUtils.i("8888888888888888 点击“上传服务凭证 ”并成功上传资料");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_113);
							holder.pic.setVisibility(View.INVISIBLE);
							holder.event.setText("已上传服务凭证");
							holder.event.setVisibility(View.GONE);
							// The badge count starts at 0 and is then overwritten with
							// serviceImg's size. The thumbnail is loaded only when at least one
							// URL exists, with pictures_no passed to the loader.
							holder.service_credential_count.setText("" + 0);
							try {
								holder.service_credential_count.setText("" + serviceImg.size());
								if (serviceImg != null && serviceImg.size() > 0) {
									String url = serviceImg.get(0);
									ImageLoader.getImageViewLoadYF(holder.service_credential_bg, url, R.drawable.pictures_no);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only this case makes the credential area visible; every other path
							// hides it at the reset above or in the "01" branch.
							holder.right_bottom.setVisibility(View.VISIBLE);
							// Both branches hide the next-step block, so a credential row never
							// offers a next step, even on top.
							if (position == 0) {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
							}
							break;
						case 117:
							LogUtils.i("8888888888888888  engineerUploadStatus = " + engineerUploadStatus);

							// This case draws from the adapter-wide upload status, not from the
							// entry, so every label 117 row shows the same state.
							if (engineerUploadStatus != null && engineerUploadStatus.equals("2")) {
								LogUtils.i("8888888888888888 工单图片审核不通过");
								holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
								holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
								holder.pic.setVisibility(View.INVISIBLE);
								holder.event.setText("编辑");
								holder.event.setVisibility(View.VISIBLE);
								if (position == 0) {
									holder.next_show.setVisibility(View.VISIBLE);
									holder.event_next.setVisibility(View.VISIBLE);
									holder.content_next.setText("点击");
									holder.event_next.setText("查看原因");
								} else {
									holder.next_show.setVisibility(View.GONE);
									holder.event_next.setVisibility(View.GONE);
									holder.event.setVisibility(View.GONE);
								}

							} else if (engineerUploadStatus != null && engineerUploadStatus.equals("0")) {
								holder.content.setText("维修信息审核中");
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
								// item_all is hidden, so the content text set just above is not
								// seen while this state lasts.
								holder.item_all.setVisibility(View.GONE);

							} else if (engineerUploadStatus != null && engineerUploadStatus.equals("1")) {
								holder.content.setText("维修信息审核通过");
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
								holder.item_all.setVisibility(View.GONE);

							} else {
								holder.content.setText("维修信息审核通过");
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
								holder.item_all.setVisibility(View.GONE);
							}


							break;
						case 118:    //工单图片审核通过
							LogUtils.i("8888888888888888 工单图片审核通过");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
							holder.pic.setVisibility(View.INVISIBLE);
							holder.event.setText("编辑");
							holder.event.setVisibility(View.GONE);
							holder.next_show.setVisibility(View.GONE);
							holder.event_next.setVisibility(View.GONE);

							break;
						case 119:    //客服点击完成订单或强制完成
							LogUtils.i("8888888888888888 客服点击完成订单或强制完成");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_119);
							holder.event.setText("编辑");
							holder.event.setVisibility(View.GONE);
							holder.next_show.setVisibility(View.GONE);
							holder.event_next.setVisibility(View.GONE);
							break;
						case 120:    //订单二次支付成功
							LogUtils.i("8888888888888888 订单二次支付成功提醒");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							// Unlike the other cases, the icon here is a drawable shape, not a
							// mipmap.
							holder.pic.setImageResource(R.drawable.shape_both_cc_cc_10);
							holder.event.setText("编辑");
							holder.event.setVisibility(View.GONE);
							holder.next_show.setVisibility(View.GONE);
							holder.event_next.setVisibility(View.GONE);
							break;
	                    // Labels 10 and 31 mark departure. The top row then offers showing the
	                    // electronic badge, the same next step as 110 and 111.
	                    case 10:
						case 31:
							LogUtils.i("8888888888888888 出发目的地(立即出发)");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
							holder.event.setText("修改时间");
							holder.event.setVisibility(View.GONE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("未到达现场");
								holder.event_next.setText("出示电子工牌");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						case 111:    //到达指定位置300米范围内
							LogUtils.i("8888888888888888 已经到达目的地300米附近");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
							holder.pic.setVisibility(View.INVISIBLE);
							holder.event.setText("修改时间");
							holder.event.setVisibility(View.GONE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("未到达现场");
								holder.event_next.setText("出示电子工牌");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						// Labels 114, 115 and 113 share one layout: credential icon, no main
						// action, and "upload credentials" on the top row.
						case 114:    //拍照要求提醒
							LogUtils.i("8888888888888888 拍照要求提醒 ,与上一条间隔1分钟发出 ");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_113);
							holder.event.setText("服务中");
							holder.event.setVisibility(View.GONE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待上传服务凭证");
								holder.event_next.setText("上传服务凭证");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
							}
							break;
						case 115:
							LogUtils.i("8888888888888888 修改预计安装完成时间");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_113);
							holder.event.setText("服务中");
							holder.event.setVisibility(View.GONE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待上传服务凭证");
								holder.event_next.setText("上传服务凭证");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
							}
							break;
						case 113:
							LogUtils.i("8888888888888888 具备安装条件, 设置预计完成时间后  ");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_113);
							holder.event.setText("服务中");
							holder.event.setVisibility(View.GONE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待上传服务凭证");
								holder.event_next.setText("上传服务凭证");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
							}
							break;
						case 107:    //工程师到达设置的提醒时间
							LogUtils.i("8888888888888888 到达设置的提醒时间");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
							holder.pic.setVisibility(View.INVISIBLE);
							holder.event.setText("修改时间");
							holder.event.setVisibility(View.VISIBLE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待出发");
								holder.event_next.setText("立即出发");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						case 108:
							LogUtils.i("8888888888888888 超过出发时间30分钟, 未点击“立即出发‘按钮时");
							holder.content.setText(ReplaceBlank.GetTrajectory(bean.getDescription()));
							holder.pic.setImageResource(R.mipmap.trajectory_icom_10);
							holder.pic.setVisibility(View.INVISIBLE);
							holder.event.setText("修改时间");
							holder.event.setVisibility(View.VISIBLE);
							if (position == 0) {
								holder.next_show.setVisibility(View.VISIBLE);
								holder.event_next.setVisibility(View.VISIBLE);
								holder.content_next.setText("待出发");
								holder.event_next.setText("立即出发");
							} else {
								holder.next_show.setVisibility(View.GONE);
								holder.event_next.setVisibility(View.GONE);
								holder.event.setVisibility(View.GONE);
							}
							break;
						// An unknown label hides the whole content block, leaving only the date,
						// time and line views.
						default:
							holder.item_all.setVisibility(View.GONE);
							break;
					}
				}

				//特殊处理结束

				//判断是否是本人 如果不是本人等待状态隐藏
				if (!App.getUserId_2().equals(bean.getEngineerId())) {
					holder.event.setVisibility(View.GONE);
					holder.next_show.setVisibility(View.GONE);
					holder.event_next.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned even when binding threw, so the list always receives a view for this position.
		return convertView;
	}


	public AdapterListListener<OrderDetail.OrderTrackListBean> getListener() {
		return this.listener;
	}

	public void setListener(AdapterListListener<OrderDetail.OrderTrackListBean> listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing when no listener is set, so taps before setListener are dropped.
	 */
	private void excuterQXRItem(int eventType, int tag, OrderDetail.OrderTrackListBean bean) {
		if (listener != null) {
			listener.click(eventType, tag, bean);
		}
	}

	/**
	 * Holds the row's child views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView hosttime;
		TextView content;
		TextView hostdate;
		TextView event;
		TextView hosttime_next;
		TextView content_next;
		TextView event_next;
		TextView hostdate_next;
		LinearLayout next_show;
		RelativeLayout item_all;
		ImageView pic;
		ImageView service_credential_bg;
		RelativeLayout right_bottom;
		DragPointView service_credential_count;
		View view_1;
	}

	/**
	 * 把数据集合装入到集合中
	 */
	public void setDataList(List<OrderDetail.OrderTrackListBean> singerList) {
		// Replaces the contents rather than the list object. The argument must be non-null,
		// because ArrayList.addAll throws NullPointerException on null. Its elements are copied,
		// so later changes to the caller's list are not seen until the next call.
		if (this.singerList != null && !this.singerList.isEmpty()) {
			this.singerList.clear();
		}
		this.singerList.addAll(singerList);
		notifyDataSetChanged();
	}

	/**
	 * 把数据集合装入到集合中
	 */
	public void setServiceImg(List<String> serviceImg) {
		if (this.serviceImg != null && !this.serviceImg.isEmpty()) {
			this.serviceImg.clear();
		}
		// Same replace-and-copy rule as setDataList. The new URLs appear only in rows that are
		// bound again, which the refresh below triggers.
		this.serviceImg.addAll(serviceImg);
		notifyDataSetChanged();
	}


	/**
	 * 设置工程师上传审核状态并刷新
	 */
	public void setengineerUploadStatus(String engineerUploadStatus) {
		// Always refreshes, even when the value is unchanged, because label 117 rows read this
		// field.
		this.engineerUploadStatus = engineerUploadStatus;
		notifyDataSetChanged();
	}

	/**
	 * 添加数据集合到集合中后,刷新adapter
	 */
	public void addDataList(List<OrderDetail.OrderTrackListBean> singerList) {
		if (null != this.singerList) {
			// Appends after the existing entries, so earlier rows keep their positions and the top
			// row stays the same.
			this.singerList.addAll(singerList);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空集合中的数据，并刷新
	 */
	public void clear() {
		// Empties the list and redraws, leaving zero rows. serviceImg and engineerUploadStatus are
		// kept.
		if (singerList != null) {
			singerList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}
}
