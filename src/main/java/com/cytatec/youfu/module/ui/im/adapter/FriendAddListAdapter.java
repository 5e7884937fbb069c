/*
 * Supplies rows for a list of FriendYf entries in which at most one row is marked as chosen.
 * setDataList, addDataList and clear change the adapter's own list and call notifyDataSetChanged
 * so the attached list view rebinds its rows. getView reads each entry through getItem and fills
 * an item_im_friend_choose row with the entry's name and login name. setSelectPos stores one
 * index, and getView shows the check image only on the row at that index.
 */
package com.cytatec.youfu.module.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.entry.FriendYf;

import java.util.ArrayList;
import java.util.List;

public class FriendAddListAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Context context;
    private List<FriendYf> singerList;
    private Animation mAnimation;

    private int ImageOnFail;

    /**
     * Index of the single marked row; the constructor's -1 matches no position, so no row is
     * marked at first.
     */
    private int selectPos;

    private AdapterCommonListener<FriendYf> listener;

    public FriendAddListAdapter(Context context) {

        this.singerList = new ArrayList<FriendYf>();
        this.ImageOnFail = R.drawable.default_icon;
        this.selectPos = -1;
        this.context = context;
    }

    /**
     * Returns early when the index is unchanged; otherwise every visible row is rebound, so moving
     * from 2 to 5 clears the mark on row 2 and draws it on row 5.
     */
    public void setSelectPos(int i) {
        if (i == selectPos) {
            return;
        }
        selectPos = i;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return singerList == null ? 0 : singerList.size();
    }

    /**
     * Returns null when position is at or past the list size, and getView then leaves the row's
     * text unfilled.
     */
    @Override
    public FriendYf getItem(int position) {
        if (singerList != null && singerList.size() > position) {
            return singerList.get(position);
        }
        return null;
    }

    /**
     * Has no bounds check, so callers must pass an index below getCount(); List.get throws for
     * anything else.
     */
    public FriendYf getItemData(int position) {
        if (singerList != null) {
            return singerList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendYf item = getItem(position);
        ViewHolder holder = null;
        // The ViewHolder is stored as the row's tag, so findViewById runs only when a row is first
        // inflated and recycled rows reuse the cached views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_im_friend_choose, null);
            holder = new ViewHolder();
            holder.user_name = (TextView) convertView.findViewById(R.id.show_content);
            holder.user_phone = (TextView) convertView.findViewById(R.id.show_phone);
            holder.user_select = (ImageView) convertView.findViewById(R.id.iv_select_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the image because a recycled row may still show the mark from the
        // position it held before.
        if (position == selectPos) {
            holder.user_select.setImageResource(R.mipmap.choose_area_cselect);
        } else {
            holder.user_select.setImageDrawable(null);
        }

        if (item != null) {
            try {
                holder.user_name
                        .setText(item.getName());

                // A null or empty name falls back to a fixed placeholder text.
                String names = item.getName() != null
                        && !item.getName().equals("") ? item.getName() : "优服";
                holder.user_name.setText(names);
                holder.user_phone.setText(item.getLoginName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    public AdapterCommonListener<FriendYf> getListener() {
        return listener;
    }

    public void setListener(AdapterCommonListener<FriendYf> listener) {
        this.listener = listener;
    }

    private void excuterQXRItem(int pos, FriendYf item) {
        if (listener != null) {
            listener.click(pos, item);
        }
    }

    /**
     * Caches the three child views of one row so rebinding does not search the layout again.
     */
    class ViewHolder {
        TextView user_name;
        TextView user_phone;
        ImageView user_select;

    }

    /**
     * 替换当前的数据列表，跳过空项
     *
     * @param datas
     */
    public void setDataList(List<FriendYf> datas) {
        // Clears the list in place when it has entries and otherwise creates a new one, which also
        // covers a null list. Elements are copied one by one, so later changes to the caller's
        // list do not reach the adapter, and nulls are dropped: [a, null, b] gives a count of 2.
        if (singerList != null && !singerList.isEmpty()) {
            singerList.clear();
        } else {
            singerList = new ArrayList<>();
        }
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) != null)
                    singerList.add(datas.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 追加数据到当前列表
     *
     * @param datas
     */
    public void addDataList(List<FriendYf> datas) {
        // datas must not be null. Unlike setDataList, null elements are kept here, and getView
        // skips filling those rows.
        if (singerList != null) {
            singerList.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and redraws. selectPos is left as it is, so the same index is marked again
     * if enough rows are added later.
     */
    public void clear() {
        if (singerList != null) {
            singerList.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }
}
