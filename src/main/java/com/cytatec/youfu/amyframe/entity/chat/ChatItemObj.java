package com.cytatec.youfu.amyframe.entity.chat;

import java.io.Serializable;

/**
 * One chat message of a group, as the WebSocket chat command (11) carries it in its "data" and as
 * the chat screen builds it for a message it sends. Gson fills the fields by name.
 */
public class ChatItemObj implements Serializable {
    String from;
    String group_id;
    String content;
    /** 0 text, 1 picture, 2 file. */
    int msgType;
    int chatType;
    long createTime;
    String createDateStr;
    String nickName;
    String avatar;
    /** Kept on the device only: unread messages of the group up to this one. */
    int unReadNum;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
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

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    @Override
    public String toString() {
        return "ChatItemObj{" +
                "from='" + from + '\'' +
                ", group_id='" + group_id + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", chatType=" + chatType +
                ", createTime=" + createTime +
                ", createDateStr='" + createDateStr + '\'' +
                ", nickName='" + nickName + '\'' +
                ", unReadNum=" + unReadNum +
                '}';
    }
}
