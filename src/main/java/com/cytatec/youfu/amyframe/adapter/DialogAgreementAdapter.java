/*
 * Renders agreement rows in a dialog: the agreement title, a signing entry when the item still
 * needs a signature, and a rejection reason that depends on the type passed in. Tapping the title
 * opens the agreement text, and tapping the signing entry opens the signing page. Both open
 * ChildWebViewActivity with a URL built from NetInterface.ALL_URL, the current user key and the
 * item's fields. type is fixed for the whole adapter, so all rows show or hide the reason
 * together.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.entity.AgreementStatusObj;
import com.cytatec.youfu.amyframe.util.NetInterface;

import java.util.List;

public class DialogAgreementAdapter extends RecyclerView.Adapter<DialogAgreementAdapter.MyViewHolder> {
    List<AgreementStatusObj.BizResponse.AgreementStatus> agreeItemObjs;
    Context context;
    /**
     * "1" hides the rejection reason on every row; any other value, including null or empty, shows
     * it.
     */
    String type;

    public DialogAgreementAdapter(List<AgreementStatusObj.BizResponse.AgreementStatus> agreeItemObjs,
                                  Context context,String type) {
        this.agreeItemObjs = agreeItemObjs;
        this.context = context;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_agreement_dialog,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AgreementStatusObj.BizResponse.AgreementStatus item = agreeItemObjs.get(position);

        String audit = item.autograph;
        // autograph "0" shows the signature layout and any other value hides it. Both branches set
        // visibility, so a recycled row never keeps the previous row's state.
        if(audit.equals("0")){
            holder.item_qmLayout.setVisibility(View.VISIBLE);
        }else{
            holder.item_qmLayout.setVisibility(View.GONE);
        }
        holder.item_agreementName.setText("《"+item.getAgreementName()+"》");
        holder.item_agreementName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: id 7 and agreementNo A1 give ALL_URL + "/agreementContent/" + key +
                // "/7/1/A1.htm". HisAgreementListAdapter builds the same path with 2 where this
                // one has 1.
                String joinUrl = NetInterface.ALL_URL
                        + "/agreementContent/"+ App.getUserKey()+"/"
                        + item.getId() + "/"
                        + "1"+ "/"
                        + item.getAgreementNo()
                        +".htm";
                Intent Register = new Intent(context, ChildWebViewActivity.class);
                // These are the same three extras with the same values that the signing click and
                // HisAgreementListAdapter pass.
                Register.putExtra("where", 2018);
                Register.putExtra("JoinUrl", ""+joinUrl);
                Register.putExtra("Title", "示例平台规则和服务协议");
                context.startActivity(Register);
            }
        });
        holder.item_agreementToSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signing URL has no item id, only the fixed segment and the agreement number.
                // For A1 it is ALL_URL + "/autographContent/" + key + "/2/A1.htm".
                String joinUrl = NetInterface.ALL_URL
                        + "/autographContent/"+ App.getUserKey()+"/"
                        + "2"+ "/"
                        + item.getAgreementNo()
                        +".htm";
                Intent Register = new Intent(context, ChildWebViewActivity.class);
                Register.putExtra("where", 2018);
                Register.putExtra("JoinUrl", ""+joinUrl);
                Register.putExtra("Title", "示例平台规则和服务协议");
                context.startActivity(Register);

            }
        });

        if (!TextUtils.isEmpty(type) && "1".equals(type)){
            holder.tv_reject_reason.setVisibility(View.GONE);
        }else{
            // The reason is made visible again here because a recycled holder may carry the hidden
            // state from an earlier bind. An empty or null auditReason falls back to the fixed
            // default text.
            holder.tv_reject_reason.setVisibility(View.VISIBLE);
            //    驳回原因
            if (TextUtils.isEmpty(item.auditReason)){
                //默认原因
                holder.tv_reject_reason.setText("原因： 很抱歉！请用正楷签名，从左到右排列，并与身份证姓名相同。");
            }else{
                //具体原因
                holder.tv_reject_reason.setText("原因："+item.auditReason);
            }
        }
    }

    @Override
    public int getItemCount() {
        return agreeItemObjs == null? 0 : agreeItemObjs.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_agreementName;
        TextView item_agreementToSign;
        LinearLayout item_qmLayout;
        LinearLayout item_agreementItem;
        TextView tv_reject_reason;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_agreementName = (TextView)itemView.findViewById(R.id.item_agreementName);
            item_agreementItem = (LinearLayout)itemView.findViewById(R.id.item_agreementItem);
            item_qmLayout = (LinearLayout)itemView.findViewById(R.id.item_qmLayout);
            item_agreementToSign = (TextView)itemView.findViewById(R.id.item_agreementToSign);
            tv_reject_reason = (TextView)itemView.findViewById(R.id.tv_reject_reason);
        }
    }
}
