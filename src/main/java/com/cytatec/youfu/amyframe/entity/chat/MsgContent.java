package com.cytatec.youfu.amyframe.entity.chat;

import java.io.Serializable;

/**
 * The last message of a group, shown in the group list: the "msgContent" of a group in the
 * group-list reply, or made from a received ChatItemObj (ChatUtil.setChatItemObj_MsgContent).
 * Serializable because Groups is.
 */
public class MsgContent implements Serializable {
    String from;
    String fromName;
    String content;
    /** 0 text, 1 picture, 2 file. */
    int msgType;
    /** Time of the message in milliseconds; the group list sorts on it. */
    long createDate;
    String createDateStr;
    int unReadNum;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    @Override
    public String toString() {
        return "MsgContent{" +
                "from='" + from + '\'' +
                ", fromName='" + fromName + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", createDate=" + createDate +
                ", createDateStr='" + createDateStr + '\'' +
                ", unReadNum=" + unReadNum +
                '}';
    }
}
