/*
 * Binds a RecyclerView of notification rows from MessageNoticeObj.Data entries, and the
 * adapter-wide type picks the style and tap behaviour for every row: 1 gives system messages, 2
 * gives announcements. Each row shows an icon, a time formatted by DateUtils from the message
 * date, a fixed type label, the title and the content. Taps either start ChildWebViewActivity with
 * extras or call back into the hosting screen through the ChatMsgInterf passed to the constructor.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.entity.MessageNoticeObj;
import com.cytatec.youfu.amyframe.fragment.FragmentMessageSingle;
import com.cytatec.youfu.utils.DateUtils;

import java.util.ArrayList;

public class MsgNoticeAdapter extends RecyclerView.Adapter<MsgNoticeAdapter.MyViewHolder> {
    ArrayList<MessageNoticeObj.Data> list = null;
    Context context = null;
    /**
     * List style for all rows; a value other than 1 or 2 binds nothing, so a recycled holder would
     * keep what it showed last.
     */
    int type;
    /**
     * Host callback, used by system messages whose own subtype is 2, 4, 5 or 6.
     */
    FragmentMessageSingle.ChatMsgInterf chatMsgInterf;

    public MsgNoticeAdapter(Context context, ArrayList<MessageNoticeObj.Data> list, int type, FragmentMessageSingle.ChatMsgInterf chatMsgInterf) {
        this.list = list;
        this.type = type;
        this.context = context;
        this.chatMsgInterf = chatMsgInterf;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_msgnotice, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured as final so the click listeners read the same entry that was bound to this row.
        final MessageNoticeObj.Data item = list.get(position);
        if (type == 1) {
            holder.msgNotice_icon.setBackgroundResource(R.mipmap.sys_msg_icon);
            holder.msgNotice_time.setText(DateUtils.getTimeString(Long.valueOf(item.getMessageDate())));
            holder.msgNotice_type.setText("系统消息");
            // Concatenating with an empty string turns a null title or content into the text null
            // instead of passing null to setText.
            holder.msgNotice_title.setText("" + item.getMessageTitle());
            holder.msgNotice_content.setText("" + item.getContent());

            // This local shadows the adapter's type field inside the listener, so the switch acts
            // on the message's own subtype, not on the list style.
            final int type = item.getSystemMessageType();
            final String url = item.getUrl();

            holder.msgNotice_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtype 1 does nothing, 2 asks the host to open an order by user key and
                    // serial, 3 opens the message URL in the web screen, 4 to 6 all call
                    // jumpPersonal, and any other value is ignored.
                    switch (type) {
                        case 1:
                            break;
                        case 2:
                            chatMsgInterf.jumpOrderInfo("" + App.getUserKey(), "" + item.getSerial());
                            break;
                        case 3:
                            Intent intent = new Intent(context, ChildWebViewActivity.class);
                            // A null URL reaches the web screen as the text null because of the
                            // string concatenation.
                            intent.putExtra("where", 2015);
                            intent.putExtra("JoinUrl", "" + url);
                            context.startActivity(intent);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            chatMsgInterf.jumpPersonal();
                            break;
                    }

                }
            });

        } else if (type == 2) {
            holder.msgNotice_icon.setBackgroundResource(R.mipmap.notice_msg_icon);
            holder.msgNotice_time.setText(DateUtils.getTimeString(Long.valueOf(item.getMessageDate())));
            holder.msgNotice_type.setText("公告");
            holder.msgNotice_title.setText("" + item.getMessageTitle());
            holder.msgNotice_content.setText("" + item.getContent());

            // Announcements ignore any subtype and always open the web screen with where code 2012
            // and the message serial under GgId.
            holder.msgNotice_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inet = new Intent(context, ChildWebViewActivity.class);
                    inet.putExtra("where", 2012);
                    inet.putExtra("GgId", item.getSerial());
                    context.startActivity(inet);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty one rather than failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Finds the row's views once when the holder is created; onBindViewHolder only fills them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView msgNotice_icon;
        TextView msgNotice_time, msgNotice_type, msgNotice_title, msgNotice_content;
        LinearLayout msgNotice_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            msgNotice_icon = (ImageView) itemView.findViewById(R.id.msgNotice_icon);
            msgNotice_time = (TextView) itemView.findViewById(R.id.msgNotice_time);
            msgNotice_type = (TextView) itemView.findViewById(R.id.msgNotice_type);
            msgNotice_title = (TextView) itemView.findViewById(R.id.msgNotice_title);
            msgNotice_content = (TextView) itemView.findViewById(R.id.msgNotice_content);
            msgNotice_item = (LinearLayout) itemView.findViewById(R.id.msgNotice_item);
        }
    }
}
