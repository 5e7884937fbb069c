package com.cytatec.youfu.amyframe.util;

import android.content.Context;
import android.text.format.Formatter;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.chat.ChatItemObj;
import com.cytatec.youfu.amyframe.entity.chat.MsgContent;

import java.util.Locale;

/**
 * Chat helpers: file icons and sizes of file messages, and the last-message summary of a group.
 */
public class ChatUtil {

    /** Icon of a file by its extension ("docx", "PDF"...); unknown ones get the generic icon. */
    public static int getFileTypeImg(String extension) {
        String e = extension == null ? "" : extension.trim().toLowerCase(Locale.ROOT);
        switch (e) {
            case "doc":
            case "docx":
                return R.drawable.chatutil_filetype_word;
            case "xls":
            case "xlsx":
                return R.drawable.chatutil_filetype_excel;
            case "ppt":
            case "pptx":
                return R.drawable.chatutil_filetype_ppt;
            case "pdf":
                return R.drawable.chatutil_filetype_pdf;
            case "txt":
                return R.drawable.chatutil_filetype_txt;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.chatutil_filetype_zip;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.chatutil_filetype_image;
            default:
                return R.drawable.filetype_other;
        }
    }

    /** A size in bytes as "1.2 MB"; a text that is not a number is shown as it is. */
    public static CharSequence formatSize(Context context, String sizeText) {
        try {
            return Formatter.formatFileSize(context, Long.parseLong(sizeText.trim()));
        } catch (Exception e) {
            return sizeText;
        }
    }

    /** The group list's summary of a message: sender, content, type, time and unread count. */
    public static MsgContent setChatItemObj_MsgContent(ChatItemObj item) {
        MsgContent m = new MsgContent();
        m.setFrom(item.getFrom());
        m.setFromName(item.getNickName());
        m.setContent(item.getContent());
        m.setMsgType(item.getMsgType());
        m.setCreateDate(item.getCreateTime());
        m.setCreateDateStr(item.getCreateDateStr());
        m.setUnReadNum(item.getUnReadNum());
        return m;
    }
}
