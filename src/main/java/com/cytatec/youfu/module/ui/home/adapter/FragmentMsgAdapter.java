package com.cytatec.youfu.module.ui.home.adapter;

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
import com.cytatec.youfu.amyframe.entity.chat.MsgContent;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.util.FormatCurrentData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows one row per group with its unread count, latest message preview and time. Opening and
 * deleting a group are handled on row click and on the delete view.
 */
public class FragmentMsgAdapter extends RecyclerView.Adapter<FragmentMsgAdapter.MyViewHolder> {
    List<Groups> groups;
    UserInfo userInfo;
    Context context;
    public interface DelGroupInterf{
        void clickDelGroup(Groups item);
    }
    DelGroupInterf delGroupInterf;

    public FragmentMsgAdapter(List<Groups> groups, UserInfo userInfo, DelGroupInterf delGroupInterf, Context context) {
        // The caller's list is kept by reference. Changes to it must be followed by a notify call
        // on this adapter.
        this.groups = groups;
        this.context = context;
        this.userInfo = userInfo;
        this.delGroupInterf = delGroupInterf;
    }

    @Override
    public FragmentMsgAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_groupitem_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Groups item = groups.get(position);

        if(item!=null){
            // The avatar is requested only when a URL exists. The placeholder shows while Picasso
            // loads it.
            if(!TextUtils.isEmpty(item.getAvatar())){
                Picasso.with(context).load(item.getAvatar()).placeholder(R.drawable.default_groupicon).into(holder.chat_groupList_headimg);
            }else{
                Picasso.with(context).cancelRequest(holder.chat_groupList_headimg);
                holder.chat_groupList_headimg.setImageResource(R.drawable.default_groupicon);
            }
        }

        holder.chat_groupList_name.setText(item.getName());
        // The badge shows on offline messages or on unread content. With only offline messages it
        // shows the generic grouplist_more text. A positive unread count replaces that text with
        // the number.
        if(item.getOffineMsgCount()>0 || (item.getMsgContent() != null && item.getMsgContent().getUnReadNum() > 0)){
            holder.chat_groupList_unReadMsg.setVisibility(View.VISIBLE);
            holder.chat_groupList_unReadMsg.setText(context.getString(R.string.grouplist_more));
            if(item.getMsgContent() != null && item.getMsgContent().getUnReadNum() > 0){
                holder.chat_groupList_unReadMsg.setText(item.getMsgContent().getUnReadNum()+"");
            }
        }else{
            holder.chat_groupList_unReadMsg.setVisibility(View.INVISIBLE);
        }

        if(item.getMsgContent()!=null){
            MsgContent msgContent = item.getMsgContent();
            // A literal "null" text from the message data is treated the same as a missing value
            // and hides the field.
            if(msgContent.getFromName()!=null && !msgContent.getFromName().equals("null")){
                holder.chat_groupList_MsgUsername.setVisibility(View.VISIBLE);
                holder.chat_groupList_MsgUsername.setText(msgContent.getFromName()+"：");
            }else{
                holder.chat_groupList_MsgUsername.setVisibility(View.INVISIBLE);
            }
            if(msgContent.getContent()!=null && !msgContent.getContent().equals("null")){
                holder.chat_groupList_MsgContent.setVisibility(View.VISIBLE);
                // Type 0 is text. Content containing an <img src= tag is shown as [表情] instead of
                // raw markup. Type 1 shows [图片] and type 2 shows [文件].
                if(item.getMsgContent().getMsgType()==0){
                    if(!msgContent.getContent().isEmpty()){
                        if(msgContent.getContent().contains("<img src=")){
                            holder.chat_groupList_MsgContent.setText("[表情]");
                        }else {
                            holder.chat_groupList_MsgContent.setText("" + msgContent.getContent());
                        }
                    }else {
                        holder.chat_groupList_MsgContent.setText("" + msgContent.getContent());
                    }
                }else if(msgContent.getMsgType()==1){
                    holder.chat_groupList_MsgContent.setText("[图片]");
                }else if(msgContent.getMsgType()==2){
                    holder.chat_groupList_MsgContent.setText("[文件]");
                }
            }else{
                holder.chat_groupList_MsgContent.setVisibility(View.INVISIBLE);
            }
            if(msgContent.getCreateDateStr()!=null && !item.getMsgContent().getCreateDateStr().equals("null")){
                holder.chat_groupList_date.setVisibility(View.VISIBLE);
                holder.chat_groupList_date.setText(FormatCurrentData.getTimeRange(""+msgContent.getCreateDateStr()));
            }else{
                holder.chat_groupList_date.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.chat_groupList_MsgUsername.setVisibility(View.INVISIBLE);
            holder.chat_groupList_MsgContent.setVisibility(View.INVISIBLE);
            holder.chat_groupList_date.setVisibility(View.INVISIBLE);
        }

        holder.chat_groupList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent                 intent = new Intent(context, ChatActivity.class);
                // Both the group and the user info travel as Intent extras, so their types must be
                // storable in an Intent.
                intent.putExtra("GroupInfo_Item",item);
                intent.putExtra("UserInfo",userInfo);
                context.startActivity(intent);
            }
        });

        holder.chat_groupList_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is left to the callback. The adapter removes nothing itself, and
                // delGroupInterf must be non-null.
                delGroupInterf.clickDelGroup(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView chat_groupList_headimg;
        TextView chat_groupList_name;//群组名称(产品名称)
        TextView chat_groupList_MsgContent;//最近的一条聊天记录内容
        TextView chat_groupList_date;//最近的一条聊天记录时间
        TextView chat_groupList_MsgUsername;//最近的一条聊天记录发送人
        TextView chat_groupList_unReadMsg;//未读消息数
        LinearLayout chat_groupList;
        TextView chat_groupList_del;
        public MyViewHolder(View view) {
            super(view);
            chat_groupList_headimg = (ImageView) view.findViewById(R.id.chat_groupList_headimg);
            chat_groupList_name = (TextView) view.findViewById(R.id.chat_groupList_name);
            chat_groupList_MsgContent = (TextView) view.findViewById(R.id.chat_groupList_MsgContent);
            chat_groupList_date = (TextView) view.findViewById(R.id.chat_groupList_date);
            chat_groupList_MsgUsername = (TextView) view.findViewById(R.id.chat_groupList_MsgUsername);
            chat_groupList_unReadMsg = (TextView) view.findViewById(R.id.chat_groupList_unReadMsg);
            chat_groupList = (LinearLayout) view.findViewById(R.id.chat_groupItem);
            chat_groupList_del = (TextView) view.findViewById(R.id.chat_groupList_del);
        }
    }
}
