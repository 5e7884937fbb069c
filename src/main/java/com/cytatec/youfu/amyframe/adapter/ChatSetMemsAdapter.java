/*
 * Shows group members as avatar-and-nick tiles for the chat settings screen. When
 * CommonUtils.isSysUserIdValid() returns true, an add tile and a delete tile follow the members.
 * getItemCount decides whether those two extra positions exist, and onBindViewHolder tells them
 * apart by comparing the position with the member count. Taps on the extra tiles are forwarded to
 * the ClickAddDelListener given to the constructor; member tiles clear any click action.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.GroupMemsObj;
import com.cytatec.youfu.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatSetMemsAdapter extends RecyclerView.Adapter<ChatSetMemsAdapter.MyViewHolder> {
    List<GroupMemsObj.Data.Users> userList;
    Context context;
    ClickAddDelListener clickAddDelListener;
    public ChatSetMemsAdapter(List<GroupMemsObj.Data.Users> userList, Context context, ClickAddDelListener clickAddDelListener) {
        this.userList = userList;
        this.context = context;
        this.clickAddDelListener = clickAddDelListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chatset_mems, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions below the member count are members, the position equal to it is the add tile,
        // and the next one is the delete tile. Example: 3 members with a valid id give 5 items,
        // with 0 to 2 as members, 3 as add and 4 as delete.
        if(position < userList.size()){
            final GroupMemsObj.Data.Users item = userList.get(position);
            // These three resets undo what an add or delete tile leaves on a recycled holder: the
            // hidden name, the other background and the click listener.
            holder.adapter_chatset_mems_name.setVisibility(View.VISIBLE);
            holder.adapter_chatset_mems_headimg.setBackground(context.getResources().getDrawable(R.drawable.default_useravatar));
            holder.adapter_chatset_mems_headimg.setOnClickListener(null);
            if(item != null && !TextUtils.isEmpty(item.getAvatar())){
                Picasso.with(context)
                        .load(item.getAvatar())
                        .placeholder(R.drawable.default_useravatar) //加载默认图片
                        .into(holder.adapter_chatset_mems_headimg);
            }else{
                Picasso.with(context).cancelRequest(holder.adapter_chatset_mems_headimg);
                // With the drawable cleared, the default avatar set as background above is what
                // shows.
                holder.adapter_chatset_mems_headimg.setImageDrawable(null);
            }
            holder.adapter_chatset_mems_name.setText(""+item.getNick());
        }else{
            //添加人员
            if(position == userList.size()){
                holder.adapter_chatset_mems_name.setVisibility(View.GONE);
                holder.adapter_chatset_mems_headimg.setBackground(context.getResources().getDrawable(R.drawable.chat_groupmem_add));
                holder.adapter_chatset_mems_headimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAddDelListener.clickAdd();
                    }
                });
            }else if(position == userList.size() + 1){
                //删除人员
                holder.adapter_chatset_mems_name.setVisibility(View.GONE);
                holder.adapter_chatset_mems_headimg.setBackground(context.getResources().getDrawable(R.drawable.chat_groupmem_del));
                holder.adapter_chatset_mems_headimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAddDelListener.clickDel();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        //多出添加和删除两个图标
        return CommonUtils.isSysUserIdValid() ? userList == null? 0 : userList.size() + 2: userList == null? 0 : userList.size();
    }
    /**
     * The adapter only forwards tile clicks here; what adding or deleting does is up to the
     * implementer.
     */
    public interface ClickAddDelListener{
        void clickAdd();
        void clickDel();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView adapter_chatset_mems_headimg;
        TextView adapter_chatset_mems_name;
        public MyViewHolder(View itemView) {
            super(itemView);
            adapter_chatset_mems_headimg = (ImageView)itemView.findViewById(R.id.adapter_chatset_mems_headimg);
            adapter_chatset_mems_name = (TextView)itemView.findViewById(R.id.adapter_chatset_mems_name);
        }
    }
}
