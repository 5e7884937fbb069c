/*
 * Lists group members with a check mark each, so the user can pick the members to remove. The
 * selection lives in checkedList, which starts empty for each adapter and survives rebinding. Each
 * bind repaints the mark from that list, and each row click toggles the member in it and hands the
 * same list to CheckedDelChageListener. The mark's state is also kept in the choice view's tag, so
 * the click handler reads it without searching the list.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.GroupMemsObj;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DelGroupMemAdapter extends RecyclerView.Adapter<DelGroupMemAdapter.MyViewHolder> {
    List<GroupMemsObj.Data.Users> userList;
    /**
     * contains and remove compare with Users.equals, so two objects that equals treats as the same
     * member count as one selection. Entries are kept in the order they were clicked.
     */
    List<GroupMemsObj.Data.Users> checkedList;
    Context context;
    CheckedDelChageListener checkedDelChageListener;
    public DelGroupMemAdapter(List<GroupMemsObj.Data.Users> userList, Context context, CheckedDelChageListener checkedDelChageListener) {
        this.userList = userList;
        this.context = context;
        this.checkedDelChageListener = checkedDelChageListener;
        checkedList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_delmems_search, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }
    /**
     * Tag values for the check view; the click handler unboxes the tag and compares it with these,
     * so only their being different matters.
     */
    private static final int ckecked = 0x65;  //101
    private static final int unckecked = 0x66;  //102
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final GroupMemsObj.Data.Users user = userList.get(position);
        if(user != null && !TextUtils.isEmpty(user.getAvatar())){
            Picasso.with(context)
                    .load(user.getAvatar())
                    .placeholder(R.drawable.default_useravatar) //加载默认图片
                    .into(holder.adapter_delmem_head);
        }else{
            Picasso.with(context).cancelRequest(holder.adapter_delmem_head);
            // Cancelling first keeps a late Picasso load, started for the member this recycled
            // holder showed before, from replacing the default avatar.
            holder.adapter_delmem_head.setImageResource(R.drawable.default_useravatar);
        }
        holder.adapter_delmem_name.setText(""+user.getNick());
        //未选中
        if(!checkedList.contains(user)){
            holder.adapter_delmem_choiceTag.setTag(unckecked);
            holder.adapter_delmem_choiceTag.setBackground(context.getResources().getDrawable(R.drawable.addmem_tag_unchecked));
        }else{
            //已选中
            holder.adapter_delmem_choiceTag.setTag(ckecked);
            holder.adapter_delmem_choiceTag.setBackground(context.getResources().getDrawable(R.drawable.addmem_tag_checked));
        }
        // A new listener is set on each bind, so it captures the member and holder of the row now
        // shown.
        holder.adapter_delmem_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is non-null here because the bind above always sets it.
                if((int)holder.adapter_delmem_choiceTag.getTag() == unckecked){
                    //未选中--添加用户
                    checkedList.add(user);
                    // A member is only added from the unchecked state, so it is not added twice
                    // while the tag and the list agree.
                    holder.adapter_delmem_choiceTag.setTag(ckecked);
                    holder.adapter_delmem_choiceTag.setBackground(context.getResources().getDrawable(R.drawable.addmem_tag_checked));
                }else{
                    //已选中--移除用户
                    checkedList.remove(user);
                    holder.adapter_delmem_choiceTag.setTag(unckecked);
                    holder.adapter_delmem_choiceTag.setBackground(context.getResources().getDrawable(R.drawable.addmem_tag_unchecked));
                }
                // The listener gets the adapter's own list rather than a copy, so anything it
                // changes in the list also changes the selection.
                checkedDelChageListener.checkedDelChage(checkedList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList == null? 0 : userList.size();
    }
    public interface CheckedDelChageListener{
        void checkedDelChage(List<GroupMemsObj.Data.Users> checkedList);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView adapter_delmem_type;
        TextView adapter_delmem_name;
        TextView adapter_delmem_mobile;
        TextView adapter_delmem_address;
        ImageView adapter_delmem_head;
        ImageView adapter_delmem_choiceTag;
        LinearLayout adapter_delmem_layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            adapter_delmem_layout = (LinearLayout)itemView.findViewById(R.id.adapter_delmem_layout);
            adapter_delmem_choiceTag = (ImageView)itemView.findViewById(R.id.adapter_delmem_choiceTag);
            adapter_delmem_head = (ImageView)itemView.findViewById(R.id.adapter_delmem_head);
            adapter_delmem_name = (TextView)itemView.findViewById(R.id.adapter_delmem_name);
        }
    }
}
