/*
 * Lists the remarks of an order detail. Each row shows the operator name inside 【】 brackets, the
 * formatted creation time and the remark content. Rows come from item_service_order_remark and
 * keep their three text views in a ViewHolder tag for reuse. setDataList, addDataList and clear
 * fill or empty the backing ArrayList and then call notifyDataSetChanged so getView redraws.
 */
package com.cytatec.youfu.module.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.DateUtil;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.entry.Order;
import com.cytatec.youfu.module.entry.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class RemarkListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<OrderDetail.RemarkListBean> singerList;
    private Context context;
    private int ImageOnFail;

    private Animation mAnimation;

    private int selectPos=-1;
    private AdapterCommonListener<Order> listener;

    public RemarkListAdapter(Context context) {
        this.context = context;
        singerList = new ArrayList<>();
        ImageOnFail = R.drawable.default_icon;

    }

    public void setSelectPos(int selectPos) {

        // Returns early when the position is unchanged, so the list is not redrawn.
        if (this.selectPos == selectPos){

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
    public OrderDetail.RemarkListBean getItem(int position) {
        // A position at or past the end returns null, and getView then leaves the row as it was.
        if (singerList != null && singerList.size() > position) {
            return singerList.get(position);
        }
        return null;
    }

    public OrderDetail.RemarkListBean getItemData(int position) {
        // No bounds check is done here, so an out-of-range position makes List.get throw
        // IndexOutOfBoundsException.
        if (singerList != null) {
            return singerList.get(position);
        }
        return null;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        final OrderDetail.RemarkListBean remark = getItem(i);
        ViewHolder holder;

        // Views are looked up only when a row is first inflated. Later calls take the holder back
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_service_order_remark, null);
            holder = new ViewHolder();

            holder.service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.remark_times = (TextView) convertView.findViewById(R.id.tv_remark_times);
            holder.remark_content = (TextView) convertView.findViewById(R.id.tv_remark_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Errors while binding are only printed, and the row is still returned with whatever was
        // set.
        try {

            if (remark != null) {

                // A null operator name is concatenated as the text "null" inside the brackets.
                holder.service_name.setText("【" + remark.getOperatorName() + "】");
                // When the creation date is null, concatenation gives the string "null", and that
                // string is still passed to checkDatatype and getYoufuData.
                String times = "" + remark.getCreateDate();
                times = DateUtil.checkDatatype(times);
                holder.remark_times.setText(DateUtil.getYoufuData(times));
                holder.remark_content.setText(remark.getContent());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;


    }

    public AdapterCommonListener<Order> getListener() {

        return listener;
    }

    public void setListener(AdapterCommonListener<Order> listener) {
        this.listener = listener;
    }


    private void excuterQXRItem(int tag, Order order) {
        if (listener != null) {
            listener.click(tag, order);
        }
    }


    class ViewHolder {
        TextView service_name,remark_times,remark_content;
    }
    /**
     * The elements are copied into the adapter's own list. The argument must not be null, because
     * addAll is called on it without a check.
     */
    public void setDataList(List<OrderDetail.RemarkListBean> singerList) {
        if (this.singerList != null && !this.singerList.isEmpty()) {
            this.singerList.clear();
        }
        this.singerList.addAll(singerList);
        notifyDataSetChanged();
    }

    public void addDataList(List<OrderDetail.RemarkListBean> singerList) {
        // this.singerList is assigned only in the constructor, so this check always passes. New
        // remarks are appended after the existing ones.
        if (this.singerList != null) {
            this.singerList.addAll(singerList);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (this.singerList != null) {
            this.singerList.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();


    }
}
