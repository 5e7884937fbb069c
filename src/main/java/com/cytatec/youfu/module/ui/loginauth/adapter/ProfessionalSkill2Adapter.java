/*
 * Lists second-level skills and shows, for each row, how many of the user's chosen skills from
 * App.getSelectList have a secondSkillId equal to the row's id. The selection list is taken when
 * the adapter is built and again in each setDataList call, so the counts reflect App's state at
 * that moment. getView inflates a row or reuses one through a ViewHolder, counts matches with a
 * linear scan, then shows the icon and orange text when the count is at least one, or hides the
 * icon and uses grey text otherwise. Data changes go through setDataList, addDataList or clear,
 * and each redraws the list.
 */
package com.cytatec.youfu.module.ui.loginauth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.module.entry.ProfessionalSkill;
import com.cytatec.youfu.module.entry.Trajectory;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalSkill2Adapter extends BaseAdapter implements View.OnClickListener {

    private List<ProfessionalSkill.secondSkillBean> personalMessagesList = new ArrayList<ProfessionalSkill.secondSkillBean>();
    private Context context;

    private int selectPos = -1;
    private Animation mAnimation;
    /**
     * Reference taken from App when the adapter is built; setDataList fetches it again and
     * addDataList does not.
     */
    private List<ProfessionalSkill.userSkillIdBean> selectList=App.getSelectList();

    public ProfessionalSkill2Adapter(Context context) {
        super();
        this.context = context;
    }

    public void setSelectPos(int selectPos) {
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
    public ProfessionalSkill.secondSkillBean getItem(int arg0) {
        // Null is returned for any index at or past the end of the list instead of throwing.
        if (personalMessagesList == null || arg0>=personalMessagesList.size()) {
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
        final ProfessionalSkill.secondSkillBean ld = getItem(paramInt);

        ViewHolder holder;
        if (paramView == null) {
            paramView = View.inflate(context, R.layout.item_professional_skill_two, null);
            holder = new ViewHolder();
            holder.select = (ImageView) paramView.findViewById(R.id.iv_iamge);
            holder.content = (TextView) paramView.findViewById(R.id.show_title);
            holder.count=(TextView) paramView.findViewById(R.id.iv_choose_count);


            paramView.setTag(holder);
        } else {
            holder = (ViewHolder) paramView.getTag();
        }
        // Scans the whole selection list for each row drawn. Example: chosen entries with
        // secondSkillIds X, X and Y give a row with id X a counter of 2, which shows the icon.
        int counter=0;
        if(selectList!=null&&selectList.size()>0){
            for (int i=0;i<selectList.size();i++){
                if (selectList.get(i).getSecondSkillId().equals(ld.getId())){
                    counter++;
                }

            }
        }

        if (ld != null) {
            // An exception while binding is printed and the row is returned as it stands.
            try{
                holder.content.setText(ld.getName());
                if(counter!=0){
                    holder.select.setVisibility(View.VISIBLE);
                    // Orange text marks a skill with selections and grey one without.
                    holder.count.setTextColor(0xFFFF9500);
                }else {
                    // INVISIBLE rather than GONE, so the icon keeps its space and the row layout
                    // stays the same.
                    holder.select.setVisibility(View.INVISIBLE);
                    holder.count.setTextColor(0xFF999999);
                }
                // The count text is always rewritten, so a recycled row shows its own count.
                holder.count.setText("已选择"+counter+"个");
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return paramView;
    }

    public void setDataList(List<ProfessionalSkill.secondSkillBean> list) {
        // The selection list is fetched again before the items are replaced, so the redraw counts
        // against current choices.
        selectList=App.getSelectList();
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<ProfessionalSkill.secondSkillBean> list) {
        // Appends without fetching the selection list again, so new rows use the list from the
        // last setDataList call.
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

    private void setItemAnimation(final View view, final Trajectory trajectory) {
    }


    private Animation getAnimation() {
        return mAnimation;
    }

    class ViewHolder {
        ImageView select;
        TextView content;
        TextView count;
    }

}
