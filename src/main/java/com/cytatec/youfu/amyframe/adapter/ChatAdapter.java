/*
 * Feeds a RecyclerView with a chat history in which row 0 is a header and each later row shows one
 * ChatItemObj from the shared list. getItemViewType picks a view type from the message type and
 * from whether the sender equals the stored id. onCreateViewHolder inflates the matching layout
 * into one of the holder classes, and onBindViewHolder fills that holder, telling the kinds apart
 * by holder class. Picture and file messages carry "url,name,size" content that is split before
 * display. Header, picture and file clicks go to the ClickChatItem listener or to
 * FileUtil.openBrowser.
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
import com.cytatec.youfu.amyframe.entity.chat.ChatItemObj;
import com.cytatec.youfu.amyframe.util.ChatUtil;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.module.CommentEmojiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Mixes seven row kinds in one list: a header, plus text, picture and file messages, each in a
 * "self" and an "other" layout. The header row shifts every message index by one, so adapter
 * position p shows chatList index p - 1.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each code
     * must stay unique or two layouts would share a holder.
     */
    private static final int HEADER_VIEW = 99;
    private static final int TEXT_SELF = 100;
    private static final int TEXT_OTHER = 101;
    private static final int PIC_SELF = 102;
    private static final int PIC_OTHER = 103;
    private static final int FILE_SELF = 104;
    private static final int FILE_OTHER = 105;
    /**
     * Kept outside the 99 to 105 range so it never matches a case in onCreateViewHolder and falls
     * through to the blank-row default.
     */
    private static final int ERROR = -1;

    /**
     * Held by reference rather than copied, so changes the caller makes to this list show up on
     * the next bind; its size also drives getItemCount and the header's visibility.
     */
    ArrayList<ChatItemObj> chatList;
    /**
     * Compared with each item's getFrom() to choose the "self" layouts; any other sender,
     * including a null one, gets an "other" layout.
     */
    String id;
    /**
     * Used for Picasso loads, string and drawable lookups and opening file links, so it must
     * outlive the adapter's use.
     */
    Context context;
    /**
     * Receives header and picture clicks; it is called from inside click listeners without a null
     * check, so it must be non-null once a row is tapped.
     */
    ClickChatItem clickChatItem;

    /**
     * Query string appended to every picture URL in both picture branches, asking the image server
     * for a fill-mode thumbnail with height 300 and width 200; the click handler still passes the
     * URL without it.
     */
    private static String showMySendPic = "?x-oss-process=image/resize,m_fill,h_300,w_200";

    /**
     * Stores the four arguments as given; nothing is validated here, so a null id fails later
     * inside getItemViewType.
     */
    public ChatAdapter(Context context, ArrayList<ChatItemObj> chatList, String id, ClickChatItem clickChatItem) {
        this.chatList = chatList;
        this.id = id;
        this.context = context;
        this.clickChatItem = clickChatItem;
    }

    /**
     * Adds one row for the header. For example, 5 messages give 6 rows and an empty list gives 1
     * row (the header alone); a null list gives 0 rows, so not even the header is shown.
     */
    @Override
    public int getItemCount() {
        return chatList == null ? 0 : chatList.size() + 1;
    }

    /**
     * Row 0 is always the header. Every other row takes its kind from the item one index back,
     * combined with whether the sender matches id.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW;
        }
        // Offsets past the header, so position 1 reads chatList index 0.
        ChatItemObj chatItemObj = chatList.get(position - 1);
        int msgType = 0;
        if (chatItemObj != null) {
            msgType = chatItemObj.getMsgType();
        }
        // msgType 0 is text, 1 is picture and 2 is file. Any other value maps to ERROR, which
        // onCreateViewHolder shows as an empty row.
        if (msgType == 0) {
            if (id.equals(chatItemObj.getFrom())) {
                return TEXT_SELF;
            } else {
                return TEXT_OTHER;
            }
        } else if (msgType == 1) {
            if (id.equals(chatItemObj.getFrom())) {
                return PIC_SELF;
            } else {
                return PIC_OTHER;
            }
        } else if (msgType == 2) {
            if (id.equals(chatItemObj.getFrom())) {
                return FILE_SELF;
            } else {
                return FILE_OTHER;
            }
        } else {
            return ERROR;
        }
    }

    /**
     * Inflates without attaching to the parent (false) so the RecyclerView can attach and recycle
     * the view itself. Each case builds the holder class that onBindViewHolder later checks with
     * instanceof.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_item_header, parent, false);
                HeaderViewHolder holder = new HeaderViewHolder(view);
                return holder;
            }
            case TEXT_SELF: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_item_selftext, parent, false);
                SelfTextViewHolder holder = new SelfTextViewHolder(view);
                return holder;
            }
            case TEXT_OTHER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_item_othertext, parent, false);
                OtherTextViewHolder holder = new OtherTextViewHolder(view);
                return holder;
            }
            case PIC_SELF: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_item_selfpic, parent, false);
                SelfPicViewHolder holder = new SelfPicViewHolder(view);
                return holder;
            }
            case PIC_OTHER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_item_otherpic, parent, false);
                OtherPicViewHolder holder = new OtherPicViewHolder(view);
                return holder;
            }
            case FILE_SELF: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_item_selffile, parent, false);
                SelfFileViewHolder holder = new SelfFileViewHolder(view);
                return holder;
            }
            case FILE_OTHER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_item_otherfile, parent, false);
                OtherFileViewHolder holder = new OtherFileViewHolder(view);
                return holder;
            }
            default:
                break;
        }
        // Any unmatched type, ERROR included, gets a bare View in an anonymous holder.
        // onBindViewHolder matches none of its instanceof checks, so the row is left blank.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    /**
     * Position 0 is always created as HEADER_VIEW, so the cast below holds. Other rows pick their
     * branch by holder class rather than by re-reading the message type. Every branch sets
     * visibility and listeners both ways, because a recycled holder may still carry the state of
     * the row it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header text appears only when there are at least 10 messages. For example, 10
            // messages show it, while 9 hide it with GONE so it takes no space.
            if(chatList.size() > 9) {
                headerViewHolder.chat_chatList_headerText.setVisibility(View.VISIBLE);
                // The listener is set on every bind, so tapping the header always calls the
                // current clickChatItem.onClickHeader.
                headerViewHolder.chat_chatList_headerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickChatItem.onClickHeader();
                    }
                });
            } else {
                headerViewHolder.chat_chatList_headerText.setVisibility(View.GONE);
            }

        } else {
            // Converts the adapter position to a list index, skipping the header row.
            int position_ = position - 1;
            if (holder instanceof SelfTextViewHolder) {
                String content = chatList.get(position_).getContent();
                SelfTextViewHolder selfTextViewHolder = (SelfTextViewHolder) holder;
                // Concatenating with "" turns a null nickname or date into the text "null" instead
                // of throwing inside setText.
                selfTextViewHolder.chat_chatList_self_name.setText("" + chatList.get(position_).getNickName());
                selfTextViewHolder.chat_chatList_self_time.setText("" + chatList.get(position_).getCreateDateStr());

                // Null content shows as empty text. Content holding an "<img src=" tag is
                // converted by CommentEmojiUtil.getEmojiString, and a null result from it shows
                // the img_faild string. Any other content is shown as plain text.
                if(content == null) {
                    selfTextViewHolder.chat_chatList_self_content.setText("");
                } else if (content.contains("<img src=")) {
                    if (CommentEmojiUtil.getEmojiString(content, context) != null) {
                        selfTextViewHolder.chat_chatList_self_content.setText(CommentEmojiUtil.getEmojiString(content, context));
                    } else {
                        selfTextViewHolder.chat_chatList_self_content.setText(context.getString(R.string.img_faild));
                    }
                } else {
                    selfTextViewHolder.chat_chatList_self_content.setText(content);
                }

                // An empty avatar shows the group icon. Otherwise
                // Picasso shows the group-icon placeholder while loading.
                if (chatList != null && chatList.get(position_) != null && !TextUtils.isEmpty(chatList.get(position_).getAvatar())){
                    Picasso.with(context).load(chatList.get(position_).getAvatar()).placeholder(R.drawable.default_groupicon).into(selfTextViewHolder.chat_chatList_self_headimg);
                } else {
                    Picasso.with(context).load(R.drawable.default_groupicon).into(selfTextViewHolder.chat_chatList_self_headimg);
                }
            } else if (holder instanceof SelfPicViewHolder) {
                // Picture content is expected as "url,name,size". A null value, or one that does
                // not split into exactly three parts, hides the picture and shows the error text
                // instead.
                String content = chatList.get(position_).getContent();
                SelfPicViewHolder selfPicViewHolder = (SelfPicViewHolder) holder;
                selfPicViewHolder.chat_chatList_selfpic_time.setText("" + chatList.get(position_).getCreateDateStr());
                selfPicViewHolder.chat_chatList_selfpic_name.setText("" + chatList.get(position_).getNickName());

                if (chatList != null && chatList.get(position_) != null && !TextUtils.isEmpty(chatList.get(position_).getAvatar())){
                    Picasso.with(context).load(chatList.get(position_).getAvatar()).placeholder(R.drawable.default_groupicon).into(selfPicViewHolder.chat_chatList_selfpic_headimg);
                } else {
                    Picasso.with(context).load(R.drawable.default_groupicon).into(selfPicViewHolder.chat_chatList_selfpic_headimg);
                }

                // Both visibilities are set on every path, so a recycled holder that last showed
                // an error does not keep its error text over a valid picture, and the reverse.
                if(content == null) {
                    selfPicViewHolder.chat_chatList_selfpic_errorTxt.setVisibility(View.VISIBLE);
                    selfPicViewHolder.chat_chatList_selfpic_pic.setVisibility(View.GONE);
                } else {
                    String[] picList = content.split(",");
                    if(picList != null && picList.length == 3) {
                        selfPicViewHolder.chat_chatList_selfpic_errorTxt.setVisibility(View.GONE);
                        selfPicViewHolder.chat_chatList_selfpic_pic.setVisibility(View.VISIBLE);

                        final String url = picList[0].replace("http:", "https:");
                        // The thumbnail URL is the https URL plus the resize query, while url
                        // itself stays without it for the full-size click.
                        final String showUrl = url + showMySendPic;
                        String pictureName = picList[1];
                        String pictureSize = picList[2];
                        if(!TextUtils.isEmpty(showUrl)) {
                            // The rotating drawable is the placeholder shown until Picasso
                            // finishes loading the thumbnail.
                            Picasso.with(context).load(showUrl).placeholder(R.drawable.animated_rotate_drawable).into(selfPicViewHolder.chat_chatList_selfpic_pic);
                        }

                        // The closure captures the final url, so each row reports its own picture.
                        // A recycled holder gets a new listener on every bind, which replaces the
                        // old one.
                        selfPicViewHolder.chat_chatList_selfpic_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickChatItem.onClickImg(url);
                            }
                        });
                    } else {
                        selfPicViewHolder.chat_chatList_selfpic_errorTxt.setVisibility(View.VISIBLE);
                        selfPicViewHolder.chat_chatList_selfpic_pic.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof SelfFileViewHolder) {
                // File content uses the same "url,name,size" layout as pictures. A null value or a
                // wrong part count hides fileLay and shows the error text.
                String content = chatList.get(position_).getContent();
                SelfFileViewHolder selfFileViewHolder = (SelfFileViewHolder) holder;
                selfFileViewHolder.chat_chatList_selffile_name.setText("" + chatList.get(position_).getNickName());
                selfFileViewHolder.chat_chatList_selffile_time.setText("" + chatList.get(position_).getCreateDateStr());

                if (chatList != null && chatList.get(position_) != null && !TextUtils.isEmpty(chatList.get(position_).getAvatar())){
                    Picasso.with(context).load(chatList.get(position_).getAvatar()).placeholder(R.drawable.default_groupicon).into(selfFileViewHolder.chat_chatList_selffile_headimg);
                } else {
                    Picasso.with(context).load(R.drawable.default_groupicon).into(selfFileViewHolder.chat_chatList_selffile_headimg);
                }

                if(content == null) {
                    selfFileViewHolder.chat_chatList_selffile_errorTxt.setVisibility(View.VISIBLE);
                    selfFileViewHolder.chat_chatList_selffile_fileLay.setVisibility(View.GONE);
                } else {
                    String[] fileList = content.split(",");
                    if(fileList != null && fileList.length == 3) {
                        selfFileViewHolder.chat_chatList_selffile_errorTxt.setVisibility(View.GONE);
                        selfFileViewHolder.chat_chatList_selffile_fileLay.setVisibility(View.VISIBLE);

                        // Unlike the picture branches, the file URL keeps its original scheme.
                        final String url = fileList[0];
                        String fileName = fileList[1];
                        String fileSize = fileList[2];
                        selfFileViewHolder.chat_chatList_selffile_fileName.setText(fileName);
                        selfFileViewHolder.chat_chatList_selffile_fileSize.setText(ChatUtil.formatSize(context, fileSize));

                        String[] fileTypeList = url.split("\\.");
                        if(fileTypeList != null && fileTypeList.length > 1) {
                            selfFileViewHolder.chat_chatList_selffile_typeImg.setBackground(context.getResources().getDrawable(ChatUtil.getFileTypeImg(fileTypeList[fileTypeList.length - 1])));
                        } else {
                            selfFileViewHolder.chat_chatList_selffile_typeImg.setBackground(context.getResources().getDrawable(R.drawable.filetype_other));
                        }

                        // Tapping the file block passes the raw file URL to FileUtil.openBrowser
                        // and does not go through clickChatItem.
                        selfFileViewHolder.chat_chatList_selffile_fileLay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileUtil.openBrowser(context, url);
                            }
                        });
                    } else {
                        selfFileViewHolder.chat_chatList_selffile_errorTxt.setVisibility(View.VISIBLE);
                        selfFileViewHolder.chat_chatList_selffile_fileLay.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof OtherTextViewHolder) {
                // Messages from other senders use the same rendering as the self text branch, but
                // with the other-text layout's views.
                OtherTextViewHolder otherTextViewHolder = (OtherTextViewHolder) holder;
                otherTextViewHolder.chat_chatList_other_name.setText("" + chatList.get(position_).getNickName());
                otherTextViewHolder.chat_chatList_other_time.setText("" + chatList.get(position_).getCreateDateStr());
                // The content set here is replaced right below by the null and emoji handling,
                // which decides the final text.
                otherTextViewHolder.chat_chatList_other_content.setText("" + chatList.get(position_).getContent());

                String content = chatList.get(position_).getContent();
                if(content == null) {
                    otherTextViewHolder.chat_chatList_other_content.setText("");
                } else if (content.contains("<img src=")) {
                    if (CommentEmojiUtil.getEmojiString(content, context) != null) {
                        otherTextViewHolder.chat_chatList_other_content.setText(CommentEmojiUtil.getEmojiString(content, context));
                    } else {
                        otherTextViewHolder.chat_chatList_other_content.setText(context.getString(R.string.img_faild));
                    }
                } else {
                    otherTextViewHolder.chat_chatList_other_content.setText(content);
                }

                if (chatList != null && chatList.get(position_) != null && !TextUtils.isEmpty(chatList.get(position_).getAvatar())){
                    Picasso.with(context).load(chatList.get(position_).getAvatar()).placeholder(R.drawable.default_groupicon).into(otherTextViewHolder.chat_chatList_other_headimg);
                } else {
                    Picasso.with(context).load(R.drawable.default_groupicon).into(otherTextViewHolder.chat_chatList_other_headimg);
                }
            } else if (holder instanceof OtherPicViewHolder) {
                // Follows the self picture branch step for step, including the https rewrite and
                // the thumbnail query, but uses the other-picture holder's views.
                String content = chatList.get(position_).getContent();
                OtherPicViewHolder otherPicViewHolder = (OtherPicViewHolder) holder;
                otherPicViewHolder.chat_chatList_otherpic_name.setText("" + chatList.get(position_).getNickName());
                otherPicViewHolder.chat_chatList_otherpic_time.setText("" + chatList.get(position_).getCreateDateStr());

                if (chatList != null && chatList.get(position_) != null && !TextUtils.isEmpty(chatList.get(position_).getAvatar())){
                    Picasso.with(context).load(chatList.get(position_).getAvatar()).placeholder(R.drawable.default_groupicon).into(otherPicViewHolder.chat_chatList_otherpic_headimg);
                } else {
                    Picasso.with(context).load(R.drawable.default_groupicon).into(otherPicViewHolder.chat_chatList_otherpic_headimg);
                }

                if(content == null) {
                    otherPicViewHolder.chat_chatList_otherpic_errorTxt.setVisibility(View.VISIBLE);
                    otherPicViewHolder.chat_chatList_otherpic_pic.setVisibility(View.GONE);
                } else {
                    // Needs exactly three comma-separated parts, the same as for self pictures;
                    // anything else shows the error text.
                    String[] picList = content.split(",");
                    if(picList != null && picList.length == 3) {
                        otherPicViewHolder.chat_chatList_otherpic_errorTxt.setVisibility(View.GONE);
                        otherPicViewHolder.chat_chatList_otherpic_pic.setVisibility(View.VISIBLE);

                        final String url = picList[0].replace("http:", "https:");
                        final String showUrl = url + showMySendPic;
                        String pictureName = picList[1];
                        String pictureSize = picList[2];

                        if(!TextUtils.isEmpty(showUrl)) {
                            Picasso.with(context).load(showUrl).placeholder(R.drawable.animated_rotate_drawable).into(otherPicViewHolder.chat_chatList_otherpic_pic);
                        }

                        // Passes the full-size https URL, without the resize query, to onClickImg.
                        otherPicViewHolder.chat_chatList_otherpic_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickChatItem.onClickImg(url);
                            }
                        });
                    } else {
                        otherPicViewHolder.chat_chatList_otherpic_errorTxt.setVisibility(View.VISIBLE);
                        otherPicViewHolder.chat_chatList_otherpic_pic.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof OtherFileViewHolder) {
                // Follows the self file branch for files received from others: the same three-part
                // parse, size formatting, extension icon and browser opening.
                String content = chatList.get(position_).getContent();
                OtherFileViewHolder otherFileViewHolder = (OtherFileViewHolder) holder;
                otherFileViewHolder.chat_chatList_otherfile_name.setText("" + chatList.get(position_).getNickName());
                otherFileViewHolder.chat_chatList_otherfile_time.setText("" + chatList.get(position_).getCreateDateStr());

                if (chatList != null && chatList.get(position_) != null && !TextUtils.isEmpty(chatList.get(position_).getAvatar())){
                    Picasso.with(context).load(chatList.get(position_).getAvatar()).placeholder(R.drawable.default_groupicon).into(otherFileViewHolder.chat_chatList_otherfile_headimg);
                } else {
                    Picasso.with(context).load(R.drawable.default_groupicon).into(otherFileViewHolder.chat_chatList_otherfile_headimg);
                }

                if(content == null) {
                    otherFileViewHolder.chat_chatList_otherfile_errorTxt.setVisibility(View.VISIBLE);
                    otherFileViewHolder.chat_chatList_otherfile_fileLay.setVisibility(View.GONE);
                } else {
                    // Needs exactly three parts; otherwise the file block is hidden and the error
                    // text is shown.
                    String[] fileList = content.split(",");
                    if(fileList != null && fileList.length == 3) {
                        otherFileViewHolder.chat_chatList_otherfile_errorTxt.setVisibility(View.GONE);
                        otherFileViewHolder.chat_chatList_otherfile_fileLay.setVisibility(View.VISIBLE);

                        final String url = fileList[0];
                        String fileName = fileList[1];
                        String fileSize = fileList[2];
                        otherFileViewHolder.chat_chatList_otherfile_fileName.setText(fileName);
                        otherFileViewHolder.chat_chatList_otherfile_fileSize.setText(ChatUtil.formatSize(context, fileSize));

                        // Takes the extension from the last dot-separated part of the URL, falling
                        // back to filetype_other when the URL has no dot.
                        String[] fileTypeList = url.split("\\.");
                        if(fileTypeList != null && fileTypeList.length > 1) {
                            otherFileViewHolder.chat_chatList_otherfile_typeImg.setBackground(context.getResources().getDrawable(ChatUtil.getFileTypeImg(fileTypeList[fileTypeList.length - 1])));
                        } else {
                            otherFileViewHolder.chat_chatList_otherfile_typeImg.setBackground(context.getResources().getDrawable(R.drawable.filetype_other));
                        }

                        // A new listener is set on every bind, so a recycled holder opens the URL
                        // of the row it currently shows.
                        otherFileViewHolder.chat_chatList_otherfile_fileLay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileUtil.openBrowser(context, url);
                            }
                        });
                    } else {
                        otherFileViewHolder.chat_chatList_otherfile_errorTxt.setVisibility(View.VISIBLE);
                        otherFileViewHolder.chat_chatList_otherfile_fileLay.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Callbacks the hosting screen implements to react to taps in the list; the adapter calls them
     * from click listeners on the UI thread.
     */
    public interface ClickChatItem {
        /**
         * Receives the https picture URL without the thumbnail resize query.
         */
        void onClickImg(String url);
        void onClickFile();
        /**
         * Fired when the header text is tapped, which only happens while the header is visible,
         * that is with 10 or more messages.
         */
        void onClickHeader();
    }

    /**
     * Holds the single header TextView, whose visibility and click listener onBindViewHolder
     * resets on each bind.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView chat_chatList_headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            chat_chatList_headerText = (TextView) itemView.findViewById(R.id.chat_chatList_headerText);
        }
    }

    /**
     * Looks up the text-message views once when the holder is created, so binding does not search
     * the view tree again.
     */
    public class SelfTextViewHolder extends RecyclerView.ViewHolder {
        ImageView chat_chatList_self_headimg;
        TextView chat_chatList_self_time;
        TextView chat_chatList_self_name;
        TextView chat_chatList_self_content;

        public SelfTextViewHolder(View itemView) {
            super(itemView);
            chat_chatList_self_headimg = (ImageView) itemView.findViewById(R.id.chat_chatList_self_headimg);
            chat_chatList_self_time = (TextView) itemView.findViewById(R.id.chat_chatList_self_time);
            chat_chatList_self_name = (TextView) itemView.findViewById(R.id.chat_chatList_self_name);
            chat_chatList_self_content = (TextView) itemView.findViewById(R.id.chat_chatList_self_content);
        }
    }

    /**
     * Holds the picture row views. The picture and the error text are toggled as a pair so only
     * one of them is visible at a time.
     */
    public class SelfPicViewHolder extends RecyclerView.ViewHolder {
        ImageView chat_chatList_selfpic_headimg;
        TextView chat_chatList_selfpic_time;
        TextView chat_chatList_selfpic_name;
        TextView chat_chatList_selfpic_errorTxt;
        ImageView chat_chatList_selfpic_pic;

        public SelfPicViewHolder(View itemView) {
            super(itemView);
            chat_chatList_selfpic_headimg = (ImageView) itemView.findViewById(R.id.chat_chatList_selfpic_headimg);
            chat_chatList_selfpic_pic = (ImageView) itemView.findViewById(R.id.chat_chatList_selfpic_pic);
            chat_chatList_selfpic_time = (TextView) itemView.findViewById(R.id.chat_chatList_selfpic_time);
            chat_chatList_selfpic_name = (TextView) itemView.findViewById(R.id.chat_chatList_selfpic_name);
            chat_chatList_selfpic_errorTxt = (TextView) itemView.findViewById(R.id.chat_chatList_selfpic_errorTxt);
        }
    }

    /**
     * Holds the file row views. fileLay groups the icon, name and size and is the tap target, and
     * errorTxt replaces it when the content cannot be parsed.
     */
    public class SelfFileViewHolder extends RecyclerView.ViewHolder {
        ImageView chat_chatList_selffile_headimg;
        TextView chat_chatList_selffile_time;
        TextView chat_chatList_selffile_name;
        TextView chat_chatList_selffile_errorTxt;
        TextView chat_chatList_selffile_fileName;
        TextView chat_chatList_selffile_fileSize;
        ImageView chat_chatList_selffile_typeImg;
        LinearLayout chat_chatList_selffile_fileLay;

        public SelfFileViewHolder(View itemView) {
            super(itemView);
            chat_chatList_selffile_headimg = (ImageView) itemView.findViewById(R.id.chat_chatList_selffile_headimg);
            chat_chatList_selffile_typeImg = (ImageView) itemView.findViewById(R.id.chat_chatList_selffile_typeImg);
            chat_chatList_selffile_time = (TextView) itemView.findViewById(R.id.chat_chatList_selffile_time);
            chat_chatList_selffile_name = (TextView) itemView.findViewById(R.id.chat_chatList_selffile_name);
            chat_chatList_selffile_fileName = (TextView) itemView.findViewById(R.id.chat_chatList_selffile_fileName);
            chat_chatList_selffile_fileSize = (TextView) itemView.findViewById(R.id.chat_chatList_selffile_fileSize);
            chat_chatList_selffile_errorTxt = (TextView) itemView.findViewById(R.id.chat_chatList_selffile_errorTxt);
            chat_chatList_selffile_fileLay = (LinearLayout) itemView.findViewById(R.id.chat_chatList_selffile_fileLay);
        }
    }

    /**
     * Mirror of SelfTextViewHolder with the ids from the other-text layout.
     */
    public class OtherTextViewHolder extends RecyclerView.ViewHolder {
        ImageView chat_chatList_other_headimg;
        TextView chat_chatList_other_time;
        TextView chat_chatList_other_name;
        TextView chat_chatList_other_content;

        public OtherTextViewHolder(View itemView) {
            super(itemView);
            chat_chatList_other_headimg = (ImageView) itemView.findViewById(R.id.chat_chatList_other_headimg);
            chat_chatList_other_time = (TextView) itemView.findViewById(R.id.chat_chatList_other_time);
            chat_chatList_other_name = (TextView) itemView.findViewById(R.id.chat_chatList_other_name);
            chat_chatList_other_content = (TextView) itemView.findViewById(R.id.chat_chatList_other_content);
        }
    }

    /**
     * Mirror of SelfPicViewHolder with the ids from the other-picture layout.
     */
    public class OtherPicViewHolder extends RecyclerView.ViewHolder {
        ImageView chat_chatList_otherpic_headimg;
        TextView chat_chatList_otherpic_time;
        TextView chat_chatList_otherpic_name;
        TextView chat_chatList_otherpic_errorTxt;
        ImageView chat_chatList_otherpic_pic;

        public OtherPicViewHolder(View itemView) {
            super(itemView);
            chat_chatList_otherpic_headimg = (ImageView) itemView.findViewById(R.id.chat_chatList_otherpic_headimg);
            chat_chatList_otherpic_pic = (ImageView) itemView.findViewById(R.id.chat_chatList_otherpic_pic);
            chat_chatList_otherpic_time = (TextView) itemView.findViewById(R.id.chat_chatList_otherpic_time);
            chat_chatList_otherpic_name = (TextView) itemView.findViewById(R.id.chat_chatList_otherpic_name);
            chat_chatList_otherpic_errorTxt = (TextView) itemView.findViewById(R.id.chat_chatList_otherpic_errorTxt);
        }
    }

    /**
     * Mirror of SelfFileViewHolder with the ids from the other-file layout.
     */
    public class OtherFileViewHolder extends RecyclerView.ViewHolder {
        ImageView chat_chatList_otherfile_headimg;
        TextView chat_chatList_otherfile_time;
        TextView chat_chatList_otherfile_name;
        TextView chat_chatList_otherfile_errorTxt;
        TextView chat_chatList_otherfile_fileName;
        TextView chat_chatList_otherfile_fileSize;
        ImageView chat_chatList_otherfile_typeImg;
        LinearLayout chat_chatList_otherfile_fileLay;

        public OtherFileViewHolder(View itemView) {
            super(itemView);
            chat_chatList_otherfile_headimg = (ImageView) itemView.findViewById(R.id.chat_chatList_otherfile_headimg);
            chat_chatList_otherfile_typeImg = (ImageView) itemView.findViewById(R.id.chat_chatList_otherfile_typeImg);
            chat_chatList_otherfile_time = (TextView) itemView.findViewById(R.id.chat_chatList_otherfile_time);
            chat_chatList_otherfile_name = (TextView) itemView.findViewById(R.id.chat_chatList_otherfile_name);
            chat_chatList_otherfile_fileName = (TextView) itemView.findViewById(R.id.chat_chatList_otherfile_fileName);
            chat_chatList_otherfile_fileSize = (TextView) itemView.findViewById(R.id.chat_chatList_otherfile_fileSize);
            chat_chatList_otherfile_errorTxt = (TextView) itemView.findViewById(R.id.chat_chatList_otherfile_errorTxt);
            chat_chatList_otherfile_fileLay = (LinearLayout) itemView.findViewById(R.id.chat_chatList_otherfile_fileLay);
        }
    }
}
