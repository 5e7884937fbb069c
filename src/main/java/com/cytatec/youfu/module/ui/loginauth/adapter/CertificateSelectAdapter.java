/*
 * Lists third-level skill items that have isSelectThird set to true, and forwards taps on five
 * views in each row to a single AdapterListListener. Each tap reaches the listener as click(type,
 * position, item): type 0 is the name bar, 1 the sample view, 2 the big-image view, 3 delete and 4
 * the add-image view. The listener decides what each tap does; the adapter itself never changes
 * its list on a tap. getView reuses rows through a ViewHolder, sets the click handlers again on
 * every call, and hides the big-image view when the item has no certificate URL.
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
import com.cytatec.youfu.module.base.AdapterListListener;
import com.cytatec.youfu.module.entry.ProfessionalSkill;

import java.util.ArrayList;
import java.util.List;

public class CertificateSelectAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ProfessionalSkill.thirdSkillBean> personalMessagesList = new ArrayList<ProfessionalSkill.thirdSkillBean>();
    private Context context;

    private int selectPos = -1;
    private Animation mAnimation;
    /**
     * Single receiver of row taps; while it is null, taps are dropped by excuterQXRItem.
     */
    private AdapterListListener<ProfessionalSkill.thirdSkillBean> listener;

    public CertificateSelectAdapter(Context context) {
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
    public ProfessionalSkill.thirdSkillBean getItem(int arg0) {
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
    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
        final ProfessionalSkill.thirdSkillBean ld = getItem(position);

        ViewHolder holder;
        if (paramView == null) {
            paramView = View.inflate(context, R.layout.item_certificate_select, null);
            holder = new ViewHolder();
            holder.all_show =(LinearLayout) paramView.findViewById(R.id.ll_all_show);
            holder.certificate_name = (LinearLayout) paramView.findViewById(R.id.ll_government_certificate);
            holder.name = (TextView) paramView.findViewById(R.id.iv_government_certificate_name);
            holder.certificate_sample = (TextView) paramView.findViewById(R.id.iv_original_certificate_sample);
            holder.delect_item = (TextView) paramView.findViewById(R.id.tv_delect_item);//删除
            holder.show_big_image = (TextView) paramView.findViewById(R.id.tv_show_big_image);//查看大图
            holder.get_image = (ImageView) paramView.findViewById(R.id.iv_get_image);//添加证书

            paramView.setTag(holder);
        } else {
            holder = (ViewHolder) paramView.getTag();
        }

        //监听点击操作：
        holder.certificate_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(0, position, getItem(position));
            }
        });
        holder.certificate_sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(1, position, getItem(position));
            }
        });
        holder.show_big_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(2, position, getItem(position));
            }
        });
        holder.delect_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 only notifies the listener; removing the item and calling setDataList is
                // left to the listener.
                excuterQXRItem(3, position, getItem(position));//删除一栏
            }
        });
        holder.get_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(4, position, getItem(position));
            }
        });
        if (ld != null) {
            try{
                // Only items flagged isSelectThird get a visible row. Others are collapsed with
                // GONE, and shown rows are set back to VISIBLE because a recycled view may have
                // been collapsed earlier.
                if (ld.isSelectThird() == true) {
                    holder.all_show.setVisibility(View.VISIBLE);
                    holder.name.setText(ld.getName());//政府证书名称
                    // The big-image view is shown only when the item has a non-null, non-empty
                    // certificate URL, so a row without an uploaded image offers nothing to open.
                    if(ld.getCertificateUrl() == null || ld.getCertificateUrl().equals("")){
                        holder.show_big_image.setVisibility(View.GONE);
                    }else {
                        holder.show_big_image.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    holder.all_show.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }


        return paramView;
    }
    public AdapterListListener<ProfessionalSkill.thirdSkillBean> getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setListener(AdapterListListener<ProfessionalSkill.thirdSkillBean> listener) {
        this.listener = listener;
    }
    private void excuterQXRItem(int type, int position, ProfessionalSkill.thirdSkillBean product) {
        // Taps made before setListener, or after it is given null, are ignored.
        if (listener != null) {
            listener.click(type, position, product);
        }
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

    class ViewHolder {
        LinearLayout all_show;// 整个显示
        LinearLayout certificate_name;//政府证书名称栏
        TextView name;//政府证书名称
        TextView certificate_sample;//原证样式
        TextView delect_item;//删除
        TextView show_big_image;//查看大图
        ImageView get_image;//添加证书
    }

}
