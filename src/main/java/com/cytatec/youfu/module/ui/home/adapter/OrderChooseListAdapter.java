/*
 * Backs a list of Reply.ListBean rows, each showing its creation date and a user name, with a
 * fixed fallback label when the name is null or empty. The backing list is created in the
 * constructor; setDataList replaces its contents, addDataList extends it and clear empties it,
 * each followed by notifyDataSetChanged to refresh the list view. Rows reuse recycled views
 * through a ViewHolder kept in the view's tag.
 */
package com.cytatec.youfu.module.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.entry.Reply;

import java.util.ArrayList;
import java.util.List;

public class OrderChooseListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<Reply.ListBean> singerList;
    private Context context;
    private Animation mAnimation;
    private AdapterCommonListener<Reply.ListBean> listener;
    private int ImageOnFail = R.drawable.default_icon;

    public OrderChooseListAdapter(Context context) {
        singerList = new ArrayList<>();
        this.context = context;
    }

    /**
     * Starts at -1; setting the value it already holds returns early without a refresh.
     */
    private int selectPos = -1;

    public void setSelectPos(int selectPos) {
        if (this.selectPos == selectPos) {
            return;
        }
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count follows the data size.
        return singerList != null ? singerList.size() : 0;
    }

    @Override
    public Reply.ListBean getItem(int position) {
        // Positions past the data return null instead of throwing.
        if (singerList != null && singerList.size() > position) {
            return singerList.get(position);
        }
        return null;
    }
    /**
     * Unlike getItem, there is no bounds check here, so a position past the data throws
     * IndexOutOfBoundsException from List.get.
     */
    public Reply.ListBean getItemData(int position) {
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
        ViewHolder holder;
        Reply.ListBean item = getItem(position);
        // A row layout is inflated only when no recycled view is given; its holder is stored in
        // the tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_service_order_choose, null);
            holder = new ViewHolder();
            holder.times = (TextView) convertView.findViewById(R.id.show_time);
            holder.user_name = (TextView) convertView.findViewById(R.id.show_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves a recycled row showing whatever text it held before.
        if (item != null) {

            try {
                holder.times.setText(item.getCreateDate());

                // The fallback label is shown when the name is null or empty.
                String userName = "优服";
                if (item.getUserName() != null && !item.getUserName().equals("")) {
                    userName = item.getUserName();
                }
                holder.user_name.setText(userName);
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

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /*执行点击事件*/
    private void excuterQXRItem(int pos, Reply.ListBean item) {
        // Forwards a row click only when a listener has been set.
        if (listener != null)
            listener.click(pos, item);
    }

    public void setDataList(List<Reply.ListBean> data) {
        // Clearing first and then copying makes the adapter hold exactly the given rows; a null
        // argument makes addAll throw NullPointerException.
        if (singerList != null && !singerList.isEmpty()) {
            singerList.clear();
        }
        singerList.addAll(data);
        notifyDataSetChanged();
    }

    public void addDataList(List<Reply.ListBean> data) {
        if (singerList != null) {
            singerList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (singerList != null) {
            singerList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the two TextViews of one row.
     */
    class ViewHolder {
        TextView times, user_name;
    }
}
