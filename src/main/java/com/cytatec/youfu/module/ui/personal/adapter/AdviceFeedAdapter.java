/*
 * Binds a list of RepeatBean rows, each with a name, a checkbox and a remark edit field that is
 * visible only while the bean is selected. Tapping the name or the checkbox flips the bean's
 * isselect flag and sets isUse to "1" or "0". A TextWatcher kept in the edit field's tag writes
 * remark edits back to the bean. Touch listeners decide which row's remark holds focus across
 * rebinds through the shared index field. When the last row is toggled, the registered
 * AdapterCommonListener is called with type 1.
 */
package com.cytatec.youfu.module.ui.personal.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.entry.RepeatBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class AdviceFeedAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private Animation mAnimation;
	private List<RepeatBean> singerList = new ArrayList<RepeatBean>();
	/**
	 * Position whose remark field last got an ACTION_UP; -1 means none, and getView requests focus
	 * only for the row matching it.
	 */
	int index = -1;

	/**记录选中位置*/
	private int selectPos = -1;
	
	private AdapterCommonListener<RepeatBean> listener;

	public AdviceFeedAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * 调用支持带指定位置刷新
	 */
	public void setSelectPos(int selectPos) {
		if(this.selectPos==selectPos){
			//没有变化不刷新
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
	public RepeatBean getItem(int position) {
		// Returns null for a position at or past the end, and getView then leaves the row unbound.
		return (singerList != null && singerList.size() > position) ? singerList.get(position) : null;
	}
	
	//获取当前位置实体
	public  RepeatBean getItemData(int position){
		// Unlike getItem there is no range check, so a position past the end throws from List.get.
		return singerList!=null?singerList.get(position):null;
		
	}
	//获取所有数据
	public List<RepeatBean> getDataAll(){
		// Hands out the adapter's own list rather than a copy, so a caller's changes alter the
		// rows without any notifyDataSetChanged.
		return  singerList==null?null:singerList;
	}
	
	public Map<Integer,String> getSelectData() {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Views found once per inflated row and kept in the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
		/*********************备注******************************/
		CustomEditText type_content;
		CheckBox cb_checkbox;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final RepeatBean item = getItem(position);

		View view = convertView;
		
		// A layout is inflated only when the list supplies no recycled row.
		if (view == null) {
			//加载布局
			view = View.inflate(context, R.layout.item_advice_feed, null);
	    	holder = new ViewHolder();
	    	holder.tv_name = (TextView) view.findViewById(R.id.tv_type_name);
	    	holder.cb_checkbox = (CheckBox) view.findViewById(R.id.cb_check);
	    	holder.type_content = (CustomEditText) view.findViewById(R.id.edit_centent);
	    	
	    	view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (item != null) {


			// The checkbox and the remark visibility both follow item.isselect(), so a recycled
			// row shows this bean's state and not the last one's.
			holder.cb_checkbox.setChecked(item.isselect());
			if(item.isselect()){
				holder.type_content.setVisibility(View.VISIBLE);
			}else{
				holder.type_content.setVisibility(View.GONE);
			}
			// The old watcher must come off before setText at the bind below, or that setText
			// would fire it and copy this bean's remark into the bean the row showed before.
			if (holder.type_content.getTag() instanceof TextWatcher){
				holder.type_content.removeTextChangedListener((TextWatcher) holder.type_content.getTag());
			}




			// Touches on the row body block focus for its children and are consumed by returning
			// true.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					return true;
				}
			});

		// On a remark touch, the field's grandparent re-allows child focus and the parent stops
		// the list from stealing the gesture until ACTION_UP. Returning false lets the edit field
		// still handle the touch itself.
		holder.type_content.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					((ViewGroup)v.getParent().getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
						LogUtils.i("555555555555555555555 index ="+index);
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					return false;
				}
			});


			// The watcher captures this call's item, so edits always go to the bean that was
			// bound, even after the row is reused.
			final TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable editable) {
					item.setRemark(editable.toString());
				}
			};
			holder.type_content.setText(item.getRemark());
			holder.type_content.addTextChangedListener(watcher);
			// The tag keeps this watcher so the next bind of this view can remove it.
			holder.type_content.setTag(watcher);
			holder.tv_name.setText(item.getContent());

			final ViewHolder finalHolder = holder;
			// Toggles from the checkbox's current state. For example, an unchecked row becomes
			// checked, with isUse "1", isselect true and the remark shown, and a checked row goes
			// the other way.
			holder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!finalHolder.cb_checkbox.isChecked()){
						LogUtils.i("选择了");
						finalHolder.cb_checkbox.setChecked(true);
						item.setIsUse("1");
						item.setIsselect(true);
						finalHolder.type_content.setVisibility(View.VISIBLE);
						// Only the last row notifies the listener; with 5 items that is position
						// 4, after its bean has been updated.
						if (position==getCount()-1){
							excuterQXRItem(1,getItem(position));
						}
					}else {
						finalHolder.type_content.setVisibility(View.GONE);
						item.setIsselect(false);
						LogUtils.i("放弃选择了");
						finalHolder.cb_checkbox.setChecked(false);
						item.setIsUse("0");
						if (position==getCount()-1){
							excuterQXRItem(1,getItem(position));
						}
					}
				}
			});
			//选中状态 设置监听 并记录
			holder.cb_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(finalHolder.cb_checkbox.isChecked()){
						item.setIsselect(true);
						finalHolder.type_content.setVisibility(View.VISIBLE);
						item.setIsUse("1");
						if (position==getCount()-1){
							excuterQXRItem(1,getItem(position));
						}
					}else {
						item.setIsUse("0");
						item.setIsselect(false);
						LogUtils.i("放弃选择了");
						finalHolder.type_content.setVisibility(View.GONE);
						finalHolder.cb_checkbox.setChecked(false);
						if (position==getCount()-1){
							excuterQXRItem(1,getItem(position));
						}
					}
				}
			});
			// only the last touched remark field keeps focus
            holder.type_content.clearFocus();
            if(index != -1 && index == position) {
                holder.type_content.requestFocus();
            }

			// Puts the caret after the existing remark text.
			holder.type_content.setSelection(finalHolder.type_content.getText().length());

		}
		return view;
	}
	public AdapterCommonListener<RepeatBean> getListener() {
		return listener;
	}

	public void setListener(AdapterCommonListener<RepeatBean> listener) {
		this.listener = listener;
	}
	/**
	 * Does nothing when no listener has been set.
	 */
	private void excuterQXRItem(int type ,RepeatBean bean){
		if(listener!=null)
			listener.click(type,bean);
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * Replaces the contents by copying the given beans into the adapter's own list; a null list
	 * throws from addAll. The bean objects are shared, so remark edits change the caller's beans
	 * too.
	 */
	public void setDataList(List<RepeatBean> list) {
			if (singerList != null && (!singerList.isEmpty())) {
				singerList.clear();
			}
			singerList.addAll(list);
			notifyDataSetChanged();

	}

	/**
	 * Appends to the current rows and refreshes the list.
	 */
	public void addDataList(List<RepeatBean> list) {
		
		if (singerList != null) {
			singerList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (singerList != null) {
			singerList.clear();
			notifyDataSetChanged();
		}
	}

}
