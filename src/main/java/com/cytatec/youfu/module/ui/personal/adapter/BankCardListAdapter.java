/*
 * Lists the user's UserBinkListBean accounts, each showing the bank name, a line with the account
 * number and a logo. For bank code "ZFB" the line is the number as given. Every other code gets a
 * fixed prefix and suffix around the number. The logo comes from the URL when one exists, and
 * otherwise from a local drawable chosen by bank code. setDataList ignores null, while addDataList
 * and clear change the list in place, and each change refreshes the view.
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
public class BankCardListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private Animation mAnimation;
    /**
     * Owned by the adapter; setDataList and addDataList copy entries into it.
     */
    private List<UserBinkListBean> personalMessagesList = new ArrayList<UserBinkListBean>();
    /**
     * 记录选中位置
     */
    private int selectPos = -1;

    public BankCardListAdapter(Context context) {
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
        // Null only when the list is empty; any other position past the end throws from List.get.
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
        TextView content;
        ImageView bank_logo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        final UserBinkListBean tempData = getItem(position);
        if (view == null) {
            //加载布局
            view = View.inflate(context, R.layout.item_lv_personal_account_bank_cardlist, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.content =  view.findViewById(R.id.tv_content);
            holder.bank_logo = view.findViewById(R.id.iv_bank_logo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The position is written to the title's tag on every bind, so reused rows hold the right
        // index.
        holder.title.setTag(position);
        if (tempData != null) {
            holder.title.setText(tempData.getBankName());
            // The null check comes before equals, so a missing bank code takes the else branch.
            // For example, bankNo "1234" becomes "尾号1234储蓄卡" there.
            if(tempData.getBankCode()!=null&&tempData.getBankCode().equals("ZFB")){
                holder.content.setText(tempData.getBankNo());
            }else{
                holder.content.setText("尾号"+tempData.getBankNo()+"储蓄卡");
            }

            // Any exception while setting the logo is printed and otherwise ignored, which leaves
            // the ImageView showing what it held before.
            try {
                if (tempData.getBankLogo() != null && !tempData.getBankLogo().equals("")) {
                    ImageLoader.getImageViewLoad(holder.bank_logo, tempData.getBankLogo(), R.mipmap.bank_logo_86_bocb2c);
                } else {
                    // Uses the getBankImage86 mapping, not the getBankImage mapping used by the
                    // bank card picker adapter.
                    holder.bank_logo.setImageResource(MoneyUtil.getBankImage86(tempData.getBankCode()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return view;
    }

    public void setDataList(List<UserBinkListBean> list) {
        // A null list leaves the current rows and skips the refresh.
        if (list == null)
            return;
        if (personalMessagesList != null && (!personalMessagesList.isEmpty())) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without a null check on list, so null throws from addAll.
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
