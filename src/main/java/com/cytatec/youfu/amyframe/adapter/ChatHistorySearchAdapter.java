/*
 * Binds chat-history search results to rows of adapter_chathistory_search, one row per message in
 * the list given to the constructor. Each bind loads the sender's avatar with Picasso or falls
 * back to the default avatar. It then fills in the sender name and date and turns the message into
 * a one-line preview chosen by its type. The adapter keeps the caller's list by reference, so a
 * caller that changes the list must notify the adapter itself.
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
import com.cytatec.youfu.amyframe.entity.ChatHistoryObj;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatHistorySearchAdapter extends RecyclerView.Adapter<ChatHistorySearchAdapter.MyViewHolder> {
    List<ChatHistoryObj.Data.MessageList> chatList;
    Context context;
    public ChatHistorySearchAdapter(List<ChatHistoryObj.Data.MessageList> chatList,Context context) {
        this.chatList = chatList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chathistory_search,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount(), so whenever this runs the list
        // is non-null and the index is in range.
        final ChatHistoryObj.Data.MessageList messageList = chatList.get(position);
        if(messageList != null){
            if(!TextUtils.isEmpty(messageList.getFromUserAvatar())){
                Picasso.with(context)
                        .load(messageList.getFromUserAvatar())
                        .placeholder(R.drawable.default_useravatar) //加载默认图片
                        .into(holder.adapter_chathistory_search_head);
            }else{
                // Cancelling first stops a Picasso load from overwriting the default avatar when
                // it finishes late. That load may have been started when this recycled holder
                // showed another message.
                Picasso.with(context).cancelRequest(holder.adapter_chathistory_search_head);
                holder.adapter_chathistory_search_head.setImageResource(R.drawable.default_useravatar);
            }
        }
        // Concatenating with "" turns any value into text, so a null name or date is displayed as
        // the word null.
        holder.adapter_chathistory_search_name.setText(""+messageList.getFromUserName());
        holder.adapter_chathistory_search_time.setText(""+messageList.getCreateDate());
        // The preview depends on msgType: "0" is text, "1" is an image and "2" is a file. For any
        // other, null or empty type, the content view is left empty.
        String msgType = messageList.getMsgType();
        // Clearing first matters because holders are reused: without it, an unknown type would
        // keep the preview of the message bound there before.
        holder.adapter_chathistory_search_content.setText("");
        if(msgType != null && !msgType.isEmpty()){
            //文本消息(表情)
            if(msgType.equals("0")){
                // Example: type "0" with content that includes "<img src=" shows the emoji label,
                // while plain content "hi" shows "hi". Null content skips the check and shows
                // "null".
                if(messageList.getContent() != null && messageList.getContent().contains("<img src=")){
                    // 包含图片</img>的文本信息--表情,直接设置
                    holder.adapter_chathistory_search_content.setText("[表情]");
                }else{
                    // 真实的文本
                    holder.adapter_chathistory_search_content.setText(""+messageList.getContent());
                }
                //图片消息
            }else if(msgType.equals("1")){
                holder.adapter_chathistory_search_content.setText("[图片]");
                //文件消息
            }else if(msgType.equals("2")){
                holder.adapter_chathistory_search_content.setText("[文件]");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return chatList == null? 0 : chatList.size();
    }
    /**
     * Looks up the four row views once per inflated row, so binds only set their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView adapter_chathistory_search_head;
        TextView adapter_chathistory_search_name;
        TextView adapter_chathistory_search_time;
        TextView adapter_chathistory_search_content;
        public MyViewHolder(View itemView) {
            super(itemView);
            adapter_chathistory_search_head = (ImageView)itemView.findViewById(R.id.adapter_chathistory_search_head);
            adapter_chathistory_search_name = (TextView)itemView.findViewById(R.id.adapter_chathistory_search_name);
            adapter_chathistory_search_time = (TextView)itemView.findViewById(R.id.adapter_chathistory_search_time);
            adapter_chathistory_search_content = (TextView)itemView.findViewById(R.id.adapter_chathistory_search_content);
        }
    }
}
