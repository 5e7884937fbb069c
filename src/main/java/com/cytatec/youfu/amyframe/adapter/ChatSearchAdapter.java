package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChatActivity;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the groups that match a chat search. Tapping a row opens ChatActivity for that group and
 * passes along the current user's info.
 */
public class ChatSearchAdapter extends RecyclerView.Adapter<ChatSearchAdapter.MyViewHolder> {
    List<Groups> groups;
    Context context;
    UserInfo userInfo;
    /**
     * userInfo is passed unchanged to every ChatActivity started from this list.
     */
    public ChatSearchAdapter(List<Groups> groups,UserInfo userInfo,Context context) {
        this.groups = groups;
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_groupitem_layout,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // item is final so that the click listener below opens the group bound at this moment.
        final Groups item = groups.get(position);
        if(item != null && !TextUtils.isEmpty(item.getAvatar())){
            Picasso.with(context)
                    .load(item.getAvatar())
                    .placeholder(R.drawable.default_groupicon) //加载默认图片
                    .into(holder.chat_groupList_headimg);
        }else{
            Picasso.with(context).cancelRequest(holder.chat_groupList_headimg);
            holder.chat_groupList_headimg.setImageResource(R.drawable.default_groupicon);
        }
        holder.chat_groupList_name.setText(item.getName());
        //消息条数
        if(item.getOffineMsgCount() > 0||(item.getMsgContent() != null && item.getMsgContent().getUnReadNum() > 0)){
            holder.chat_groupList_unReadMsg.setVisibility(View.VISIBLE);
            // Only the unread count sets the badge number. If there is only an offline count, the
            // badge is made visible but its text is not set here.
            if(item.getMsgContent() != null && item.getMsgContent().getUnReadNum() > 0){
                holder.chat_groupList_unReadMsg.setText(""+item.getMsgContent().getUnReadNum());
            }
        }else{
            holder.chat_groupList_unReadMsg.setVisibility(View.GONE);
        }
        holder.chat_groupList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中某条进入聊天界面
                Intent intent = new Intent(context, ChatActivity.class);
                // These extra keys must match the ones ChatActivity reads. Groups and UserInfo
                // must be Serializable or Parcelable to go into an Intent.
                intent.putExtra("GroupInfo_Item",item);
                intent.putExtra("UserInfo",userInfo);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, because this count has no null guard.
        return groups.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView chat_groupList_headimg;
        TextView chat_groupList_name;
        TextView chat_groupList_date;
        TextView chat_groupList_MsgContent;
        TextView chat_groupList_MsgUsername;
        TextView chat_groupList_unReadMsg;
        LinearLayout chat_groupList;
        public MyViewHolder(View itemView) {
            super(itemView);
            chat_groupList_headimg = (ImageView)itemView.findViewById(R.id.chat_groupList_headimg);
            chat_groupList_name = (TextView)itemView.findViewById(R.id.chat_groupList_name);
            chat_groupList_MsgContent = (TextView)itemView.findViewById(R.id.chat_groupList_MsgContent);
            chat_groupList_date = (TextView)itemView.findViewById(R.id.chat_groupList_date);
            chat_groupList_MsgUsername = (TextView)itemView.findViewById(R.id.chat_groupList_MsgUsername);
            chat_groupList_unReadMsg = (TextView)itemView.findViewById(R.id.chat_groupList_unReadMsg);
            chat_groupList = (LinearLayout)itemView.findViewById(R.id.chat_groupItem);
        }
    }
}
