/*
 * Lists first-level skills and shows a mark on a row when anything under that skill has been
 * chosen. For most rows the mark comes from counting App.getSelectList entries whose firstSkillId
 * equals the row's id. The row whose id is "669" instead shows the mark whenever
 * App.getCertificateList is non-empty. Both lists start as null and are fetched only in
 * setDataList, so rows drawn before the first setDataList call show no mark, and addDataList keeps
 * the lists already held. Rows are reused through a ViewHolder and show only a name and an icon,
 * with no count text.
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

public class ProfessionalSkillAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ProfessionalSkill.firstSkillBean> personalMessagesList = new ArrayList<ProfessionalSkill.firstSkillBean>();
    private Context context;
    /**
     * Null until the first setDataList call, which takes it from App.
     */
    private List<ProfessionalSkill.userSkillIdBean> selectList;

    private int selectPos = -1;
    private Animation mAnimation;
    /**
     * Null until the first setDataList call; read only for the row with id "669".
     */
    private List<ProfessionalSkill.CertificateBean> certificateList;

    public ProfessionalSkillAdapter(Context context) {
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
    public ProfessionalSkill.firstSkillBean getItem(int arg0) {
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
        final ProfessionalSkill.firstSkillBean ld = getItem(paramInt);

        ViewHolder holder;
        if (paramView == null) {
            paramView = View.inflate(context, R.layout.item_professional_skill_one, null);
            holder = new ViewHolder();

            holder.select = (ImageView) paramView.findViewById(R.id.iv_iamge);
            holder.content = (TextView) paramView.findViewById(R.id.show_title);


            paramView.setTag(holder);
        } else {
            holder = (ViewHolder) paramView.getTag();
        }

        // Counts chosen entries under this first-level skill. Example: entries with firstSkillIds
        // P, Q and P give a row with id P a counter of 2. A null selectList leaves the counter at
        // 0.
        int counter=0;
        if(selectList!=null&&selectList.size()>0){
            for (int i=0;i<selectList.size();i++){
                if (selectList.get(i).getFirstSkillId().equals(ld.getId())){
                    counter++;
                }

            }
        }
        if (ld != null) {
            // An exception while binding is printed and the row is returned as it stands.
            try{
                holder.content.setText(ld.getName());
                /*669 项按证书列表显示选中状态*/
                if (ld.getId() != null && ld.getId().equals("669")){
                    // For this row the counter is ignored: any certificate at all shows the icon,
                    // and a null or empty certificate list hides it. A row with a null id skips
                    // this branch and uses the counter.
                    if(certificateList!=null&&certificateList.size()>0){
                        holder.select.setVisibility(View.VISIBLE);
                    }else {
                        holder.select.setVisibility(View.INVISIBLE);
                    }
                }else {
                    // INVISIBLE keeps the icon's space, so marked and unmarked rows line up.
                    if(counter!=0){
                        holder.select.setVisibility(View.VISIBLE);
                    }else {
                        holder.select.setVisibility(View.INVISIBLE);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return paramView;
    }

    public void setDataList(List<ProfessionalSkill.firstSkillBean> list) {
        // Both lists are fetched from App before the items are replaced, so the redraw reflects
        // the current selections and certificates.
        selectList=App.getSelectList();
        certificateList=App.getCertificateList();
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<ProfessionalSkill.firstSkillBean> list) {
        // Appends without fetching the lists again, so new rows are marked against the lists from
        // the last setDataList call.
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
    }

}
