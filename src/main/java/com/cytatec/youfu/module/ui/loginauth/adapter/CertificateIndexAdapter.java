/*
 * Lists second-level skills and shows, for each row, how many entries of the certificate list from
 * App.getCertificateList have a secondSkillId equal to the row's id. The certificate list is read
 * when the adapter is built and again in each setDataList call, so the counts reflect App's state
 * at that moment. getView inflates a row or reuses one through a ViewHolder, counts matches with a
 * linear scan, and then styles the row by whether any match was found. Data changes go through
 * setDataList, addDataList or clear, and each is followed by notifyDataSetChanged.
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

public class CertificateIndexAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ProfessionalSkill.secondSkillBean> personalMessagesList = new ArrayList<ProfessionalSkill.secondSkillBean>();
    private Context context;

    private int selectPos = -1;
    private Animation mAnimation;
    /**
     * Reference taken from App when the adapter is built; setDataList fetches it again and
     * addDataList does not.
     */
    private List<ProfessionalSkill.CertificateBean> certificateList=App.getCertificateList();

    public CertificateIndexAdapter(Context context) {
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

        // Scans every certificate for each row drawn. Example: three certificates whose
        // secondSkillIds are A, B and A give a row with id A a counter of 2 and a row with id C a
        // counter of 0.
        int counter=0;
        if(certificateList!=null&&certificateList.size()>0){
            for (int i=0;i<certificateList.size();i++){
                if (certificateList.get(i).getSecondSkillId().equals(ld.getId())){
                    counter++;
                }

            }
        }

        if (ld != null) {
            // An exception while binding is printed and the row is returned as it stands.
            try{
                holder.content.setText(ld.getName());
                // Any count of one or more shows the icon and orange text; zero hides the icon
                // with INVISIBLE, which keeps its space, and uses grey text.
                if(counter!=0){
                    holder.select.setVisibility(View.VISIBLE);
                    holder.count.setTextColor(0xFFFF9500);
                }else {
                    holder.select.setVisibility(View.INVISIBLE);
                    holder.count.setTextColor(0xFF999999);
                }
                // The count text is rewritten for every row, so a recycled row does not keep the
                // text it showed last.
                holder.count.setText("已选择"+counter+"个");
            }catch (Exception e){
                e.printStackTrace();
            }

        }


        return paramView;
    }

    public void setDataList(List<ProfessionalSkill.secondSkillBean> list) {
        // The certificate list is fetched again before the items are replaced, so the redraw from
        // notifyDataSetChanged counts against current data.
        certificateList=App.getCertificateList();
        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<ProfessionalSkill.secondSkillBean> list) {
        // Appends without fetching the certificate list again, so new rows are counted against the
        // list from the last setDataList call.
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
