/*
 * Lists agreements with name, release date and version, and opens an agreement's page in
 * ChildWebViewActivity when its row or its date text is tapped. On each tap the page address is
 * built from NetInterface.ALL_URL, the current user key from App, and the item's id and agreement
 * number. The address is passed to the activity as an intent extra, together with a title and a
 * where code.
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
import com.cytatec.youfu.amyframe.entity.AgreementListObj;
import com.cytatec.youfu.amyframe.util.NetInterface;

import java.util.List;

public class AgreementListAdapter extends RecyclerView.Adapter<AgreementListAdapter.MyViewHolder> {
    Context context;
    /**
     * Items shown one per row; a null list yields zero rows.
     */
    List<AgreementListObj.BizResponseBean.AgreementListBean.AgreeItemObj> agreeItemObjs;


    public AgreementListAdapter(List<AgreementListObj.BizResponseBean.AgreementListBean.AgreeItemObj>
                                        agreeItemObjs, Context context) {
        this.agreeItemObjs = agreeItemObjs;
        // The context is kept so the click listeners can launch ChildWebViewActivity.
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_agreement,
                parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AgreementListObj.BizResponseBean.AgreementListBean.AgreeItemObj item = agreeItemObjs.get(position);
        // Prefixing an empty string turns each field into text, so a null field shows as the word
        // null.
        holder.agreement_name.setText("" + item.agreementName);
        holder.agreement_time.setText("" + item.releaseDate);
        holder.agreement_version.setText("" + item.agreementVersion);

        // The date text gets its own listener that does the same as the row's listener, so a tap
        // on the date opens the page as well.
        holder.agreement_time.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The address has the form ALL_URL/agreementContent/<user
                // key>/<id>/2/<agreementNo>.htm; the user key is read when the tap happens, not
                // when the row is bound.
                String s = NetInterface.ALL_URL + "/agreementContent/" + App.getUserKey() + "/"+ item.id+ "/2/" + item.agreementNo +".htm";
                Intent intent = new Intent(context, ChildWebViewActivity.class);
                // Extras go to ChildWebViewActivity under the keys where, JoinUrl and Title.
                intent.putExtra("where", 2018);
                intent.putExtra("JoinUrl", ""+s );
                intent.putExtra("Title", "优服网规则和服务协议");
                context.startActivity(intent);
            }
        });

        // Tapping anywhere on the row opens the same page as tapping the date text.
        holder.agreement_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = NetInterface.ALL_URL + "/agreementContent/" + App.getUserKey() + "/"+ item.id+ "/2/" + item.agreementNo +".htm";
                Intent intent = new Intent(context, ChildWebViewActivity.class);
                intent.putExtra("where", 2018);
                intent.putExtra("JoinUrl", ""+s );
                intent.putExtra("Title", "优服网规则和服务协议");
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        // A null item list yields zero rows instead of failing.
        return agreeItemObjs == null ? 0 : agreeItemObjs.size();
    }

    /**
     * Holds the row's views, found once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView agreement_name;
        TextView agreement_time;
        TextView agreement_version;
        LinearLayout agreement_item;

        public MyViewHolder(View view) {
            super(view);
            agreement_name = view.findViewById(R.id.agreement_name);
            agreement_time = view.findViewById(R.id.agreement_time);
            agreement_version = view.findViewById(R.id.agreement_version);
            agreement_item = view.findViewById(R.id.agreement_item);

        }
    }

}
