/*
 * Displays a list of third-level skill entries, one row each, showing the entry's name and a
 * marker image. getView inflates a row layout once and keeps its views in a ViewHolder tag, so
 * recycled rows skip the lookups. The marker follows each entry's own selected flag. setDataList
 * replaces the backing list, addDataList appends to it and clear empties it, and each calls
 * notifyDataSetChanged so the attached list view redraws.
 */
package com.cytatec.youfu.module.ui.loginauth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.entry.ProfessionalSkill;
import com.cytatec.youfu.module.entry.Trajectory;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalSkillEndAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ProfessionalSkill.thirdSkillBean> personalMessagesList = new ArrayList<>();
    private Animation mAnimation;
    /**
     * Starts at -1, meaning no position has been chosen yet.
     */
    private int selectPos = -1;

    public ProfessionalSkillEndAdapter(Context context) {
        this.context = context;
    }

    public void setSelectPos(int pos) {
        // Returns early when the position is unchanged, so repeated calls with the same value do
        // not trigger a full redraw.
        if (selectPos == pos)
            return;
        selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return personalMessagesList == null ? 0 : personalMessagesList.size();
    }

    @Override
    public ProfessionalSkill.thirdSkillBean getItem(int position) {
        if (personalMessagesList == null)
            return null;
        // Positions at or past the end return null instead of throwing, and getView then leaves
        // the row's text and marker untouched.
        if (position < personalMessagesList.size()) {
            return personalMessagesList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProfessionalSkill.thirdSkillBean bean = getItem(position);
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder attached as the tag for later reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_professional_skill_end, null);
            holder = new ViewHolder();
            holder.select =  convertView.findViewById(R.id.iv_iamge);
            holder.content =  convertView.findViewById(R.id.show_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            if (bean != null) {
                holder.content.setText(bean.getName());
                if(bean.isSelectThird()){
                    holder.select.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE rather than GONE keeps the marker's space, so the name does not
                    // shift between selected and unselected rows.
                    holder.select.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView content;
        ImageView select;
    }

    public void setDataList(List<ProfessionalSkill.thirdSkillBean> list) {
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        // Replaces rather than appends: a list holding 3 entries given 2 new ones ends with a
        // count of 2, while addDataList would give 5.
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
        return null;
    }

    private void setItemAnimation(final View view, final Trajectory trajectory) {
    }
}
