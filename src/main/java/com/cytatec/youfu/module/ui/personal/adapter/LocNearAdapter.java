/*
 * Shows Baidu Map SDK SuggestionInfo results as rows in the shared choose-row layout. Only the key
 * text is shown, and the row image is always hidden. Rows are inflated once, with their views kept
 * in a ViewHolder, and are rebound from getItem on each getView. setDataList, addDataList and
 * clear change the adapter's own list and then refresh the view.
 */
package com.cytatec.youfu.module.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.cytatec.youfu.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class LocNearAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private Animation mAnimation;
    /**
     * Owned by the adapter; suggestions from callers are copied into it.
     */
    private List<SuggestionInfo> personalMessagesList = new ArrayList<SuggestionInfo>();
    /**
     * 记录选中位置
     */
    private int selectPos = -1;

    public LocNearAdapter(Context context) {
        this.context = context;
    }

    /**
     * 调用支持带指定位置刷新
     */
    public void setSelectPos(int selectPos) {
        if (this.selectPos == selectPos) {
            //没有变化不刷新
            return;
        }
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return personalMessagesList == null ? 0 : personalMessagesList.size();
    }

    @Override
    public SuggestionInfo getItem(int position) {
        // Null only on an empty list; a position past the end of a non-empty list throws from
        // List.get.
        return (personalMessagesList == null || personalMessagesList.isEmpty()) ? null : personalMessagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views found once per inflated row; this adapter never changes ischoose after finding it.
     */
    class ViewHolder {
        TextView title;
        ImageView image;
        ImageView ischoose;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        final SuggestionInfo tempData = getItem(position);
        if (view == null) {
            //加载布局
            view = View.inflate(context, R.layout.item_lv_trading_choose, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.show_title);
            holder.image = (ImageView) view.findViewById(R.id.iv_iamge);
            holder.ischoose = (ImageView) view.findViewById(R.id.iv_ischoose);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The current position goes into the title's tag on every bind so recycled rows hold the
        // right index.
        holder.title.setTag(position);
        if (tempData != null) {
            // The title is written from key when it is non-null. Otherwise the title is cleared.
            if (tempData.key != null)
                holder.title.setText(tempData.key);
            else
                holder.title.setText("");
            // The image is hidden on each bind with data, so rows never show the picture slot from
            // the shared layout.
            holder.image.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Clears, then copies the given suggestions; a null list throws from addAll.
     */
    public void setDataList(List<SuggestionInfo> list) {
        if (personalMessagesList != null && (!personalMessagesList.isEmpty())) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends suggestions and refreshes.
     */
    public void addDataList(List<SuggestionInfo> list) {

        if (personalMessagesList != null) {
            personalMessagesList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes all suggestions and refreshes, so the list shows nothing.
     */
    public void clear() {
        if (personalMessagesList != null) {
            personalMessagesList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private Animation getAnimation() {
        return null;
    }
}
