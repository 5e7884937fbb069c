/*
 * Supplies rows for a list of GroupPersonal2 entries, each marked as chosen or not by its own
 * isSelect() flag. getView shows that flag as a checked or unchecked image and shows the nick name
 * from getmGroupPersonal(), with the phone text hidden. setDataList keeps the caller's list object
 * itself rather than a copy, so addDataList and clear then act on the caller's list. setSelectPos
 * stores an index and triggers a redraw, but getView draws the mark only from each entry's flag.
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
import com.cytatec.youfu.module.entry.GroupPersonal2;
import com.cytatec.youfu.module.entry.Reply;

import java.util.ArrayList;
import java.util.List;

public class FriendChooseListAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Context context;
    private List<GroupPersonal2> singerList;
    private Animation mAnimation;

    private int ImageOnFail;

    private int selectPos;

    private AdapterCommonListener<Reply.ListBean> listener;

    public FriendChooseListAdapter(Context context) {

        this.singerList = new ArrayList<GroupPersonal2>();
        this.ImageOnFail = R.drawable.default_icon;
        this.selectPos = -1;
        this.context = context;
    }

    /**
     * Returns early when the index is unchanged; otherwise all visible rows are rebound.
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
     * Returns null when position is at or past the list size, so getView skips binding that row.
     */
    @Override
    public GroupPersonal2 getItem(int position) {
        if (singerList != null && singerList.size() > position) {
            return singerList.get(position);
        }
        return null;
    }

    /**
     * Has no bounds check; callers must pass an index below getCount().
     */
    public GroupPersonal2 getItemData(int position) {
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
        GroupPersonal2 item = getItem(position);
        ViewHolder holder = null;
        // The ViewHolder is stored as the row's tag, so child lookups happen only when a row is
        // first inflated.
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

        // Any exception during binding, such as a null getmGroupPersonal() result, is caught and
        // printed, and the row's views are left as they were.
        if (item != null) {
            try {
                holder.user_name
                        .setText(item.getmGroupPersonal().getNickName());

                // A null or empty nick name falls back to a fixed placeholder text.
                String names = item.getmGroupPersonal().getNickName() != null
                        && !item.getmGroupPersonal().getNickName().equals("") ? item.getmGroupPersonal().getNickName() : "优服";
                holder.user_name.setText(names);
                // The phone field is hidden on every bound row, because this list shows names
                // only.
                holder.user_phone.setVisibility(View.GONE);
                // Both branches set an image so that a recycled row does not keep the mark from
                // its previous entry.
                if(item.isSelect()){
                    holder.user_select.setImageResource(R.mipmap.choose_area_cselect);
                }else{
                    holder.user_select.setImageResource(R.mipmap.choose_area_cselect_no);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    public AdapterCommonListener<Reply.ListBean> getListener() {
        return listener;
    }

    public void setListener(AdapterCommonListener<Reply.ListBean> listener) {
        this.listener = listener;
    }

    private void excuterQXRItem(int pos, Reply.ListBean item) {
        if (listener != null) {
            listener.click(pos, item);
        }
    }

    class ViewHolder {
        TextView user_name;
        TextView user_phone;
        ImageView user_select;

    }

    /**
     * 用传入的列表替换当前数据，空列表时保持不变
     *
     * @param datas
     */
    public void setDataList(List<GroupPersonal2> datas) {
        // Stores the reference, so later changes the caller makes to datas show up on the next
        // redraw. Passing an empty list after three rows keeps those three rows; use clear() to
        // empty the list.
        if (datas != null && datas.size() > 0) {
            singerList = datas;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 追加数据到当前列表
     *
     * @param datas
     */
    public void addDataList(List<GroupPersonal2> datas) {
        // datas must not be null; after setDataList this appends to the caller's own list object.
        if (singerList != null) {
            singerList.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Empties the same list object, which after setDataList is the caller's list.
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
