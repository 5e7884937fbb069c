/*
 * Shows a user's UserBinkListBean entries as rows with the bank name, a logo and a chosen mark.
 * The logo comes from the bean's logo URL through ImageLoader when one is present. Otherwise it
 * comes from a local drawable that MoneyUtil maps from the bank code. Data changes go through
 * setDataList, addDataList and clear, and each of them refreshes the list.
 */
package com.cytatec.youfu.module.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.ImageLoader;
import com.cytatec.youfu.common.utils.MoneyUtil;
import com.cytatec.youfu.module.entry.BankCat.UserBinkListBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class BankCarSelectdAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private Animation mAnimation;
    /**
     * Owned by the adapter; entries from callers are copied into it.
     */
    private List<UserBinkListBean> personalMessagesList = new ArrayList<UserBinkListBean>();
    /**
     * 记录选中位置
     */
    private int selectPos = -1;

    public BankCarSelectdAdapter(Context context) {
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
    public UserBinkListBean getItem(int position) {
        // Null only for an empty list; a position past the end of a non-empty list throws.
        return (personalMessagesList == null || personalMessagesList.isEmpty()) ? null : personalMessagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views found once per inflated row and kept in the row's tag.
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
        final UserBinkListBean tempData = getItem(position);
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

        // Holds the current position on the title and is reset on every bind for recycled rows.
        holder.title.setTag(position);
        if (tempData != null) {
            holder.title.setText(tempData.getBankName());

            // A null logo and an empty logo are treated alike and both fall back to the local
            // image chosen by bank code.
            if (tempData.getBankLogo() != null && !tempData.getBankLogo().equals("")) {
                // Loads from the logo URL, passing a local mipmap resource along with it.
                ImageLoader.getImageViewLoad(holder.image, tempData.getBankLogo(), R.mipmap.bank_logo_bocb2c);
            } else {
                holder.image.setImageResource(MoneyUtil.getBankImage(tempData.getBankCode()));
            }

            // Sets both states so a recycled row does not keep the previous entry's mark.
            if (tempData.isIschoose()) {
                holder.ischoose.setVisibility(View.VISIBLE);
            } else {
                holder.ischoose.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Clears, then copies the given entries; a null list throws from addAll.
     */
    public void setDataList(List<UserBinkListBean> list) {
        if (personalMessagesList != null && (!personalMessagesList.isEmpty())) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends entries without clearing and refreshes.
     */
    public void addDataList(List<UserBinkListBean> list) {

        if (personalMessagesList != null) {
            personalMessagesList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes all rows and refreshes.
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
