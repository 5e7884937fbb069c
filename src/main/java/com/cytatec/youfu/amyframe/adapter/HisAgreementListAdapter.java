/*
 * Lists earlier versions of agreements, showing the name, release date and version, one row per
 * entry of the list given to the constructor. Tapping a row opens that version's static agreement
 * page in ChildWebViewActivity. It uses the same URL scheme as DialogAgreementAdapter, except that
 * the segment after the id is 2.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.entity.HisAgreementListObj;
import com.cytatec.youfu.amyframe.util.NetInterface;

import java.util.List;

public class HisAgreementListAdapter extends RecyclerView.Adapter<HisAgreementListAdapter.MyViewHolder> {
    List<HisAgreementListObj.BizResponseBean.AgreementListBean.ContentDtoAgreementListBean> agreeItemObjs;
    Context context;

    public HisAgreementListAdapter(List<HisAgreementListObj.BizResponseBean.AgreementListBean.ContentDtoAgreementListBean> agreeItemObjs,
                                   Context context) {
        this.agreeItemObjs = agreeItemObjs;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_agreement_his,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HisAgreementListObj.BizResponseBean.AgreementListBean.ContentDtoAgreementListBean item = agreeItemObjs.get(position);
        // Concatenating with "" turns any value into text, so a null name, date or version is
        // displayed as the word null.
        holder.agreement_his_name.setText(""+item.agreementName);
        holder.agreement_his_time.setText(""+item.releaseDate);
        holder.agreement_his_version.setText(""+item.agreementVersion);
        //查看该协议的静态页面
        holder.agreement_his_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: id 12 and agreementNo B3 give ALL_URL + "/agreementContent/" + key +
                // "/12/2/B3.htm".
                String joinUrl = NetInterface.ALL_URL
                        + "/agreementContent/"+ App.getUserKey()+"/"
                        + item.id + "/"
                        +"2"+ "/"
                        + item.agreementNo
                        +".htm";
                // The listener is replaced on every bind, so a tap on a recycled row opens the
                // entry now shown, not the one it held before.
                Intent Register = new Intent(context, ChildWebViewActivity.class);
                Register.putExtra("where", 2018);
                Register.putExtra("JoinUrl", ""+joinUrl);
                Register.putExtra("Title", "示例平台规则和服务协议");
                context.startActivity(Register);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, and onBindViewHolder is only called for positions below
        // this count.
        return agreeItemObjs == null? 0 : agreeItemObjs.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView agreement_his_name;
        TextView agreement_his_time;
        TextView agreement_his_version;
        LinearLayout agreement_his_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            agreement_his_name = (TextView)itemView.findViewById(R.id.agreement_his_name);
            agreement_his_time = (TextView)itemView.findViewById(R.id.agreement_his_time);
            agreement_his_version = (TextView)itemView.findViewById(R.id.agreement_his_version);
            agreement_his_item = (LinearLayout)itemView.findViewById(R.id.agreement_his_item);
        }
    }
}
