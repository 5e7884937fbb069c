/*
 * Backs a list of system messages: each row shows an item's creation date, formatted through
 * DateUtil, and its content text. Items live in the adapter's own list. setDataList replaces them,
 * addDataList appends and clear empties them, and each of these calls notifyDataSetChanged so the
 * list redraws.
 */
package com.cytatec.youfu.module.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.DateUtil;
import com.cytatec.youfu.module.entry.SystemData;

import java.util.ArrayList;
import java.util.List;

public class PersonalSystemAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<SystemData.ListBean> personalMessagesList = new ArrayList<>();
    private int selectPos = -1;
    private Animation mAnimation;

    public PersonalSystemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Passing the position that is already stored returns early without a redraw. Any other value
     * is stored and every visible row is redrawn.
     */
    public void setSelectPos(int position) {
        if (selectPos == position) {
            return;
        }
        selectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return personalMessagesList == null ? 0 : personalMessagesList.size();
    }

    @Override
    public SystemData.ListBean getItem(int position) {
        // There is no bounds check here, so a position outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return personalMessagesList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SystemData.ListBean itemData = getItem(position);
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered. The ViewHolder kept in the
        // view's tag spares the findViewById lookups when that view comes back for another
        // position.
        if (view == null) {
            view = View.inflate(this.context, R.layout.item_personal_system_messae, null);
            viewHolder = new ViewHolder();
            viewHolder.hosttime = (TextView) view.findViewById(R.id.show_time);
            viewHolder.content = (TextView) view.findViewById(R.id.title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Any exception is printed and swallowed. If the date step throws, the content text is
        // skipped too, so the row keeps whatever the reused view last showed.
        try {
            viewHolder.hosttime.setText(DateUtil.getQuChangData(itemData.getCreateDate()));
            viewHolder.content.setText(itemData.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private Animation getAnimation() {
        return null;
    }

    public void setDataList(List<SystemData.ListBean> list) {
        // This replaces rather than appends. A null list throws NullPointerException from addAll
        // after the old rows are already gone.
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        this.personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<SystemData.ListBean> list) {
        if (personalMessagesList != null) {
            this.personalMessagesList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (personalMessagesList != null) {
            this.personalMessagesList.clear();
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView hosttime;
        TextView content;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }
}
