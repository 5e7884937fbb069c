/*
 * Renders a chat history in a RecyclerView using six row layouts: text, picture or file messages,
 * each in one variant for messages from the current user and one for messages from anyone else.
 * getItemViewType picks a code from the message type and from comparing the sender id with the id
 * passed to the constructor. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder dispatches on the holder's class to fill it. Picture and file messages store
 * their data as one comma-separated content string, which is split and must have exactly three
 * parts to be shown. Taps on pictures are reported through the ClickChatItem callback.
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
import com.cytatec.youfu.amyframe.entity.ChatHistoryObj;
import com.cytatec.youfu.amyframe.util.ChatUtil;
import com.cytatec.youfu.module.CommentEmojiUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned for a message type other than "0", "1" or "2". No case in onCreateViewHolder
     * matches it, so such rows get an empty placeholder view and are skipped by onBindViewHolder.
     */
    private static final int ERROR=-1;
    /**
     * View-type codes only need to be distinct, because they are matched as switch cases in
     * onCreateViewHolder. Codes for the current user's messages are even and those for other
     * senders are odd.
     */
    private static final int TEXT_SELF=100;
    private static final int PIC_SELF=102;
    private static final int FILE_SELF=104;


    private static final int TEXT_OTHER=101;
    private static final int PIC_OTHER=103;
    private static final int FILE_OTHER=105;
    /**
     * Appended to every picture URL before loading, on both sides of the chat; the h_300 and w_200
     * parts ask for a 200-wide by 300-high image. The click handlers pass the URL without this
     * suffix.
     */
    private static String showMySendPic="?x-oss-process=image/resize,m_fill,h_300,w_200"; // 不变形缩略图

    List<ChatHistoryObj.Data.MessageList> chatList;
    /**
     * Id of the current user, compared with each message's getFormUserId to choose the self or
     * other layout. It must not be null, because equals is called on it.
     */
    String id;
    Context context;
    /**
     * Receives picture taps from both picture row types.
     */
    ClickChatItem clickChatItem;

    public ChatHistoryAdapter(Context context,List<ChatHistoryObj.Data.MessageList> data, String yourId,ClickChatItem clickChatItem){
        this.chatList=data;
        this.id=yourId;
        this.context=context;
        this.clickChatItem=clickChatItem;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the position-based lookups below are never reached for
        // it.
        return chatList==null?0:chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends on two fields of the message: its msgType string and its sender id.
        ChatHistoryObj.Data.MessageList obj=chatList.get(position);
        String type="0";
        if(obj!=null)
            type=obj.getMsgType();
        // Mapping of msgType: "0" is text, "1" is picture and "2" is file. getMsgType must not
        // return null, because equals is called on the result.
        if(type.equals("0")){
            // A message counts as the current user's only when its sender id equals the stored id
            // exactly; any other id, including a differently formatted one, selects the
            // other-sender layout.
            if(id.equals(obj.getFormUserId())){
                return TEXT_SELF;
            }else{
                return TEXT_OTHER;
            }
        }else if(type.equals("1")){
            if(id.equals(obj.getFormUserId())){
                return PIC_SELF;
            }else{
                return PIC_OTHER;
            }
        }else if(type.equals("2")){
            if(id.equals(obj.getFormUserId())){
                return FILE_SELF;
            }else{
                return FILE_OTHER;
            }
        }

        return ERROR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Each view type has its own layout and holder class. The holder class returned here is
        // what onBindViewHolder later tests with instanceof, so a new view type needs a case here
        // and a branch there.
        switch (viewType) {
            case TEXT_SELF:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chatlist_item_selftext, parent, false);
                return new SelfTextViewHolder(v);
            case PIC_SELF:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chatlist_item_selfpic, parent, false);
                return new SelfPicViewHolder(v);
            case FILE_SELF:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chatlist_item_selffile, parent, false);
                return new SelfFileViewHolder(v);
            case TEXT_OTHER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chatlist_item_othertext, parent, false);
                return new OtherTextViewHolder(v);
            case PIC_OTHER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chatlist_item_otherpic, parent, false);
                return new OtherPicViewHolder(v);
            case FILE_OTHER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chatlist_item_otherfile, parent, false);
                return new OtherFileViewHolder(v);
        }


        // Fallback for ERROR or any unmatched code: an anonymous holder around a bare View. It is
        // not an instance of any holder class below, so onBindViewHolder leaves it blank.
        return new RecyclerView.ViewHolder(new View(parent.getContext())){};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every branch sets every view it uses, including visibility, because a recycled holder
        // still shows whatever the previous message put there.
        if(holder instanceof SelfTextViewHolder){
            String result=chatList.get(position).getContent();
            SelfTextViewHolder holder1=(SelfTextViewHolder)holder;
            holder1.chat_chatList_self_name.setText(""+chatList.get(position).getFromUserName());
            holder1.chat_chatList_self_time.setText(""+chatList.get(position).getCreateDate());
            // Text containing an "<img src=" tag is converted by CommentEmojiUtil.getEmojiString.
            // When that returns null, the img_faild string resource is shown instead of the raw
            // markup.
            if(result.contains("<img src=")){
                if(CommentEmojiUtil.getEmojiString(result,context)!=null){
                    holder1.chat_chatList_self_content.setText(CommentEmojiUtil.getEmojiString(result,context));
                }else{
                    holder1.chat_chatList_self_content.setText(context.getString(R.string.img_faild));
                }
            }else{
                holder1.chat_chatList_self_content.setText(result);
            }
            // When the sender's avatar URL is empty, the default_groupicon drawable is loaded.
            // Otherwise that drawable is only the placeholder shown while the URL loads.
            if(chatList!=null&& chatList.get(position)!=null&&!TextUtils.isEmpty(chatList.get(position).getFromUserAvatar()))
                Picasso.with(context).load(chatList.get(position).getFromUserAvatar()).placeholder(R.drawable.default_groupicon).into(holder1.chat_chatList_self_headimg);
            else
                Picasso.with(context).load(R.drawable.default_groupicon).into(holder1.chat_chatList_self_headimg);
        }else if(holder instanceof SelfPicViewHolder){
            String result=chatList.get(position).getContent();
            final SelfPicViewHolder holder1=(SelfPicViewHolder)holder;
            holder1.chat_chatList_selfpic_name.setText(""+chatList.get(position).getFromUserName());
            holder1.chat_chatList_selfpic_time.setText(""+chatList.get(position).getCreateDate());
            if(chatList!=null&& chatList.get(position)!=null&&!TextUtils.isEmpty(chatList.get(position).getFromUserAvatar()))
                Picasso.with(context).load(chatList.get(position).getFromUserAvatar()).placeholder(R.drawable.default_groupicon).into(holder1.chat_chatList_selfpic_headimg);
            else
                Picasso.with(context).load(R.drawable.default_groupicon).into(holder1.chat_chatList_selfpic_headimg);
            String[] content=result.split(",");
            if(content!=null&&content.length==3){
                final String url=content[0];
                String fileSize=content[1];
                String mime=content[2];
                // Both visibilities are set in each branch, so a recycled row that last showed an
                // error displays the picture again, and the reverse.
                holder1.chat_chatList_selfpic_errorTxt.setVisibility(View.GONE);
                holder1.chat_chatList_selfpic_pic.setVisibility(View.VISIBLE);
                // The animated_rotate_drawable placeholder is shown while the resized image loads.
                if(!TextUtils.isEmpty(url.concat(showMySendPic)))
                    Picasso.with(context).load(url.concat(showMySendPic)).placeholder(R.drawable.animated_rotate_drawable).into(holder1.chat_chatList_selfpic_pic);
                // Each bind sets a new listener, so a recycled row never reports the previous
                // message's URL. In the error branch the picture view is GONE and cannot be
                // tapped.
                holder1.chat_chatList_selfpic_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the URL without the resize suffix, so the receiver gets the
                        // address of the full image.
                        clickChatItem.onClickImg(url);
                    }
                });
            }else{
                // Content that did not split into three parts hides the picture and shows the
                // error text instead.
                holder1.chat_chatList_selfpic_errorTxt.setVisibility(View.VISIBLE);
                holder1.chat_chatList_selfpic_pic.setVisibility(View.GONE);
            }

        }else if(holder instanceof SelfFileViewHolder){
            String result=chatList.get(position).getContent();
            SelfFileViewHolder holder1=(SelfFileViewHolder)holder;
            holder1.chat_chatList_selffile_name.setText(""+chatList.get(position).getFromUserName());
            holder1.chat_chatList_selffile_time.setText(""+chatList.get(position).getCreateDate());
            if(chatList!=null&& chatList.get(position)!=null&&!TextUtils.isEmpty(chatList.get(position).getFromUserAvatar()))
                Picasso.with(context).load(chatList.get(position).getFromUserAvatar()).placeholder(R.drawable.default_groupicon).into(holder1.chat_chatList_selffile_headimg);
            else
                Picasso.with(context).load(R.drawable.default_groupicon).into(holder1.chat_chatList_selffile_headimg);
            String[] content=result.split(",");
            if(content!=null&&content.length==3){
                String url=content[0];
                String fileName=content[1];
                String fileSize=content[2];
                holder1.chat_chatList_selffile_errorTxt.setVisibility(View.GONE);
                holder1.chat_chatList_selffile_fileLay.setVisibility(View.VISIBLE);
                holder1.chat_chatList_selffile_fileName.setText(fileName);
                // The raw size text from the content string goes to ChatUtil.formatSize along with
                // the Context, and its result is displayed.
                holder1.chat_chatList_selffile_fileSize.setText(ChatUtil.formatSize(context,fileSize));
                String[] type=url.split("\\.");
                if(type!=null&&type.length>1){
                    holder1.chat_chatList_selffile_typeImg.setBackground(context.getResources().getDrawable(ChatUtil.getFileTypeImg(type[type.length-1])));
                }else{
                    holder1.chat_chatList_selffile_typeImg.setBackground(context.getResources().getDrawable(R.drawable.filetype_other));
                }
            }else{
                // A malformed file message hides the whole file block (name, size and icon) and
                // shows the error text.
                holder1.chat_chatList_selffile_errorTxt.setVisibility(View.VISIBLE);
                holder1.chat_chatList_selffile_fileLay.setVisibility(View.GONE);
            }
        }else if(holder instanceof OtherTextViewHolder){
            OtherTextViewHolder holder1=(OtherTextViewHolder)holder;
            holder1.chat_chatList_other_name.setText(""+chatList.get(position).getFromUserName());
            holder1.chat_chatList_other_time.setText(""+chatList.get(position).getCreateDate());
            holder1.chat_chatList_other_content.setText(""+chatList.get(position).getContent());
            // Same emoji handling as the current user's text rows; the text set from this value
            // replaces the one set just above.
            String result=chatList.get(position).getContent();
            if(result.contains("<img src=")){
                if(CommentEmojiUtil.getEmojiString(result,context)!=null){
                    holder1.chat_chatList_other_content.setText(CommentEmojiUtil.getEmojiString(result,context));
                }else{
                    holder1.chat_chatList_other_content.setText(context.getString(R.string.img_faild));
                }
            }else{
                holder1.chat_chatList_other_content.setText(result);
            }
            if(chatList!=null&& chatList.get(position)!=null&&!TextUtils.isEmpty(chatList.get(position).getFromUserAvatar()))
                Picasso.with(context).load(chatList.get(position).getFromUserAvatar()).placeholder(R.drawable.default_groupicon).into(holder1.chat_chatList_other_headimg);
            else
                Picasso.with(context).load(R.drawable.default_groupicon).into(holder1.chat_chatList_other_headimg);
        }else if(holder instanceof OtherPicViewHolder){
            String result=chatList.get(position).getContent();
            OtherPicViewHolder holder1=(OtherPicViewHolder)holder;
            holder1.chat_chatList_otherpic_name.setText(""+chatList.get(position).getFromUserName());
            holder1.chat_chatList_otherpic_time.setText(""+chatList.get(position).getCreateDate());
            if(chatList!=null&& chatList.get(position)!=null&&!TextUtils.isEmpty(chatList.get(position).getFromUserAvatar()))
                Picasso.with(context).load(chatList.get(position).getFromUserAvatar()).placeholder(R.drawable.default_groupicon).into(holder1.chat_chatList_otherpic_headimg);
            else
                Picasso.with(context).load(R.drawable.default_groupicon).into(holder1.chat_chatList_otherpic_headimg);
            // Same three-part "url,fileSize,mime" format and error handling as the current user's
            // pictures, shown in the other-sender layout.
            String[] content=result.split(",");
            if(content!=null&&content.length==3){
                final String url=content[0];
                String fileSize=content[1];
                String mime=content[2];
                holder1.chat_chatList_otherpic_errorTxt.setVisibility(View.GONE);
                holder1.chat_chatList_otherpic_pic.setVisibility(View.VISIBLE);
                // The suffix is added once here and the result reused, while the click handler
                // below still captures the plain URL.
                String showUrl=url.concat(showMySendPic);
                if(!TextUtils.isEmpty(showUrl))
                    Picasso.with(context).load(showUrl).placeholder(R.drawable.animated_rotate_drawable).into(holder1.chat_chatList_otherpic_pic);
                holder1.chat_chatList_otherpic_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickChatItem.onClickImg(url);
                    }
                });
            }else{
                holder1.chat_chatList_otherpic_errorTxt.setVisibility(View.VISIBLE);
                holder1.chat_chatList_otherpic_pic.setVisibility(View.GONE);
            }


        }else if(holder instanceof OtherFileViewHolder){
            String result=chatList.get(position).getContent();
            OtherFileViewHolder holder1=(OtherFileViewHolder)holder;
            holder1.chat_chatList_otherfile_name.setText(""+chatList.get(position).getFromUserName());
            holder1.chat_chatList_otherfile_time.setText(""+chatList.get(position).getCreateDate());
            if(chatList!=null&& chatList.get(position)!=null&&!TextUtils.isEmpty(chatList.get(position).getFromUserAvatar()))
                Picasso.with(context).load(chatList.get(position).getFromUserAvatar()).placeholder(R.drawable.default_groupicon).into(holder1.chat_chatList_otherfile_headimg);
            else
                Picasso.with(context).load(R.drawable.default_groupicon).into(holder1.chat_chatList_otherfile_headimg);
            // Same "url,fileName,fileSize" parsing and extension-based icon as the current user's
            // file rows, shown in the other-sender layout.
            String[] content=result.split(",");
            if(content!=null&&content.length==3){
                String url=content[0];
                String fileName=content[1];
                String fileSize=content[2];
                holder1.chat_chatList_otherfile_errorTxt.setVisibility(View.GONE);
                holder1.chat_chatList_otherfile_fileLay.setVisibility(View.VISIBLE);
                holder1.chat_chatList_otherfile_fileName.setText(fileName);
                holder1.chat_chatList_otherfile_fileSize.setText(ChatUtil.formatSize(context,fileSize));
                String[] type=url.split("\\.");
                if(type!=null&&type.length>1){
                    holder1.chat_chatList_otherfile_typeImg.setBackground(context.getResources().getDrawable(ChatUtil.getFileTypeImg(type[type.length-1])));
                }else{
                    holder1.chat_chatList_otherfile_typeImg.setBackground(context.getResources().getDrawable(R.drawable.filetype_other));
                }
            }else{
                holder1.chat_chatList_otherfile_errorTxt.setVisibility(View.VISIBLE);
                holder1.chat_chatList_otherfile_fileLay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each holder class looks up its layout's views once at inflation. Its class is also the key
     * onBindViewHolder uses to choose how to bind.
     */
    public class SelfTextViewHolder extends RecyclerView.ViewHolder{
        ImageView chat_chatList_self_headimg;
        TextView chat_chatList_self_time;
        TextView chat_chatList_self_name;
        TextView chat_chatList_self_content;
        public SelfTextViewHolder(View itemView) {
            super(itemView);
            chat_chatList_self_headimg=itemView.findViewById(R.id.chat_chatList_self_headimg);
            chat_chatList_self_time=itemView.findViewById(R.id.chat_chatList_self_time);
            chat_chatList_self_name=itemView.findViewById(R.id.chat_chatList_self_name);
            chat_chatList_self_content=itemView.findViewById(R.id.chat_chatList_self_content);
        }
    }

    /**
     * The errorTxt view and the pic view are toggled against each other, depending on whether the
     * content string parsed.
     */
    public class SelfPicViewHolder extends RecyclerView.ViewHolder{
        ImageView chat_chatList_selfpic_headimg;
        ImageView chat_chatList_selfpic_pic;
        TextView chat_chatList_selfpic_time;
        TextView chat_chatList_selfpic_name;
        TextView chat_chatList_selfpic_errorTxt;
        public SelfPicViewHolder(View itemView) {
            super(itemView);
            chat_chatList_selfpic_headimg=itemView.findViewById(R.id.chat_chatList_selfpic_headimg);
            chat_chatList_selfpic_pic=itemView.findViewById(R.id.chat_chatList_selfpic_pic);
            chat_chatList_selfpic_time=itemView.findViewById(R.id.chat_chatList_selfpic_time);
            chat_chatList_selfpic_name=itemView.findViewById(R.id.chat_chatList_selfpic_name);
            chat_chatList_selfpic_errorTxt=itemView.findViewById(R.id.chat_chatList_selfpic_errorTxt);
        }
    }

    /**
     * fileLay groups the file name, size and icon, so hiding it on a parse error hides all three
     * at once.
     */
    public class SelfFileViewHolder extends RecyclerView.ViewHolder{
        ImageView chat_chatList_selffile_headimg;
        ImageView chat_chatList_selffile_typeImg;
        TextView chat_chatList_selffile_time;
        TextView chat_chatList_selffile_name;
        TextView chat_chatList_selffile_fileName;
        TextView chat_chatList_selffile_fileSize;
        TextView chat_chatList_selffile_errorTxt;
        LinearLayout chat_chatList_selffile_fileLay;
        public SelfFileViewHolder(View itemView) {
            super(itemView);
            chat_chatList_selffile_headimg=itemView.findViewById(R.id.chat_chatList_selffile_headimg);
            chat_chatList_selffile_typeImg=itemView.findViewById(R.id.chat_chatList_selffile_typeImg);
            chat_chatList_selffile_time=itemView.findViewById(R.id.chat_chatList_selffile_time);
            chat_chatList_selffile_name=itemView.findViewById(R.id.chat_chatList_selffile_name);
            chat_chatList_selffile_fileName=itemView.findViewById(R.id.chat_chatList_selffile_fileName);
            chat_chatList_selffile_fileSize=itemView.findViewById(R.id.chat_chatList_selffile_fileSize);
            chat_chatList_selffile_errorTxt=itemView.findViewById(R.id.chat_chatList_selffile_errorTxt);
            chat_chatList_selffile_fileLay=itemView.findViewById(R.id.chat_chatList_selffile_fileLay);
        }
    }

    public class OtherTextViewHolder extends RecyclerView.ViewHolder{
        ImageView chat_chatList_other_headimg;
        TextView chat_chatList_other_time;
        TextView chat_chatList_other_name;
        TextView chat_chatList_other_content;
        public OtherTextViewHolder(View itemView) {
            super(itemView);
            chat_chatList_other_headimg=itemView.findViewById(R.id.chat_chatList_other_headimg);
            chat_chatList_other_time=itemView.findViewById(R.id.chat_chatList_other_time);
            chat_chatList_other_name=itemView.findViewById(R.id.chat_chatList_other_name);
            chat_chatList_other_content=itemView.findViewById(R.id.chat_chatList_other_content);
        }
    }
    /**
     * Same fields as SelfPicViewHolder, bound to the other-sender picture layout's view ids.
     */
    public class OtherPicViewHolder extends RecyclerView.ViewHolder{
        ImageView chat_chatList_otherpic_headimg;
        ImageView chat_chatList_otherpic_pic;
        TextView chat_chatList_otherpic_time;
        TextView chat_chatList_otherpic_name;
        TextView chat_chatList_otherpic_errorTxt;

        public OtherPicViewHolder(View itemView) {
            super(itemView);
            chat_chatList_otherpic_headimg=itemView.findViewById(R.id.chat_chatList_otherpic_headimg);
            chat_chatList_otherpic_pic=itemView.findViewById(R.id.chat_chatList_otherpic_pic);
            chat_chatList_otherpic_time=itemView.findViewById(R.id.chat_chatList_otherpic_time);
            chat_chatList_otherpic_name=itemView.findViewById(R.id.chat_chatList_otherpic_name);
            chat_chatList_otherpic_errorTxt=itemView.findViewById(R.id.chat_chatList_otherpic_errorTxt);
        }
    }
    /**
     * Same fields as SelfFileViewHolder, bound to the other-sender file layout's view ids.
     */
    public class OtherFileViewHolder extends RecyclerView.ViewHolder{
        ImageView chat_chatList_otherfile_headimg;
        ImageView chat_chatList_otherfile_typeImg;
        TextView chat_chatList_otherfile_time;
        TextView chat_chatList_otherfile_name;
        TextView chat_chatList_otherfile_fileName;
        TextView chat_chatList_otherfile_fileSize;
        TextView chat_chatList_otherfile_errorTxt;
        LinearLayout chat_chatList_otherfile_fileLay;
        public OtherFileViewHolder(View itemView) {
            super(itemView);
            chat_chatList_otherfile_headimg=itemView.findViewById(R.id.chat_chatList_otherfile_headimg);
            chat_chatList_otherfile_typeImg=itemView.findViewById(R.id.chat_chatList_otherfile_typeImg);
            chat_chatList_otherfile_time=itemView.findViewById(R.id.chat_chatList_otherfile_time);
            chat_chatList_otherfile_name=itemView.findViewById(R.id.chat_chatList_otherfile_name);
            chat_chatList_otherfile_fileName=itemView.findViewById(R.id.chat_chatList_otherfile_fileName);
            chat_chatList_otherfile_fileSize=itemView.findViewById(R.id.chat_chatList_otherfile_fileSize);
            chat_chatList_otherfile_errorTxt=itemView.findViewById(R.id.chat_chatList_otherfile_errorTxt);
            chat_chatList_otherfile_fileLay=itemView.findViewById(R.id.chat_chatList_otherfile_fileLay);
        }
    }



    /**
     * Supplied through the constructor and stored for the adapter's lifetime. onClickImg is called
     * with the picture URL without the resize suffix.
     */
    public interface ClickChatItem{

        public void onClickFile();
        public void onClickImg(String url);
        public void onClickHeader();

    }

}
