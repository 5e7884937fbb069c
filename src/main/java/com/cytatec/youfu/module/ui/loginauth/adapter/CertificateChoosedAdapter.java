/*
 * Feeds a ListView with third-level skill items and shows a row only for items whose isSelectThird
 * flag is false. setDataList replaces the backing list, addDataList appends to it and clear
 * empties it, and each of them calls notifyDataSetChanged so the list redraws. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag. For each shown row it sets the name
 * and shows the check image only when isSelectParent is true.
 */
package com.cytatec.youfu.module.ui.loginauth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.entry.ProfessionalSkill;

import java.util.ArrayList;
import java.util.List;

public class CertificateChoosedAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Backing list for the rows, created once here and changed in place by setDataList,
     * addDataList and clear.
     */
    private List<ProfessionalSkill.thirdSkillBean> personalMessagesList = new ArrayList<ProfessionalSkill.thirdSkillBean>();
    private Context context;

    private int selectPos = -1;
    private Animation mAnimation;

    public CertificateChoosedAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setSelectPos(int selectPos) {
        // Passing the position already stored returns early, so there is no needless redraw.
        if (this.selectPos == selectPos) {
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
    public ProfessionalSkill.thirdSkillBean getItem(int arg0) {
        // Null is returned only when the list is empty; any other index goes straight to List.get.
        if (personalMessagesList == null || personalMessagesList.isEmpty()) {
            return null;
        }
        return personalMessagesList.get(arg0);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
        final ProfessionalSkill.thirdSkillBean ld = getItem(paramInt);

        ViewHolder holder;
        // A null paramView means there is no recycled row, so a new one is inflated and its child
        // views are cached in a ViewHolder to skip later findViewById calls.
        if (paramView == null) {
            paramView = View.inflate(context, R.layout.item_lv_trading_choose, null);
            holder = new ViewHolder();
            holder.all_show = (LinearLayout) paramView.findViewById(R.id.ll_all_show);
            holder.title = (TextView) paramView.findViewById(R.id.show_title);
            holder.image = (ImageView) paramView.findViewById(R.id.iv_iamge);
            holder.ischoose=(ImageView) paramView.findViewById(R.id.iv_ischoose);


            paramView.setTag(holder);
        } else {
            holder = (ViewHolder) paramView.getTag();
        }

        // The title's tag is reset on every call, so a recycled row carries its current position
        // rather than an earlier one.
        holder.title.setTag(paramInt);
        if (ld != null) {
            // The content is set back to VISIBLE here because a recycled row may have been
            // collapsed with GONE for an earlier item.
            if (ld.isSelectThird() == false) {
                holder.all_show.setVisibility(View.VISIBLE);
                holder.title.setText(ld.getName());
                // INVISIBLE rather than GONE, so the image keeps its space in the row layout.
                holder.image.setVisibility(View.INVISIBLE);
                if (ld.isSelectParent()==true){
                    holder.ischoose.setVisibility(View.VISIBLE);
                }else {
                    holder.ischoose.setVisibility(View.GONE);
                }
            }
            else {
                holder.all_show.setVisibility(View.GONE);
            }

        }


        return paramView;
    }

    public void setDataList(List<ProfessionalSkill.thirdSkillBean> list) {
        // The list passed in must not be null, because addAll on null throws a
        // NullPointerException.
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<ProfessionalSkill.thirdSkillBean> list) {
        if (personalMessagesList != null) {
            personalMessagesList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (personalMessagesList != null) {
            personalMessagesList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    private Animation getAnimation() {
        return mAnimation;
    }

    class ViewHolder {
        LinearLayout all_show;
        ImageView image;
        TextView title;
        ImageView ischoose;
    }

}
