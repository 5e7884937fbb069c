/*
 * Models one chat group entry as a serializable bean: id, avatar, name, order number, an offline
 * message count, a type code and the attached message content. The static sortGroups reorders a
 * list of entries in place so that groups with the newest message creation date come first. Groups
 * that are null, or that have no message content, are pushed behind every group that has content.
 * Nothing else in the class depends on that order.
 */
package com.cytatec.youfu.amyframe.entity.chat;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Groups implements Serializable{

     String group_id;
     String avatar;
     String name;
     String orderNo;
     int offineMsgCount;
     int type;

     MsgContent msgContent;

     @Override
     public String toString() {
          return "Groups{" +
                  "group_id='" + group_id + '\'' +
                  ", avatar='" + avatar + '\'' +
                  ", name='" + name + '\'' +
                  ", orderNo='" + orderNo + '\'' +
                  ", offineMsgCount=" + offineMsgCount +
                  ", type=" + type +
                  ", msgContent=" + msgContent +
                  '}';
     }

     public String getGroup_id() {
          return group_id;
     }

     public void setGroup_id(String group_id) {
          this.group_id = group_id;
     }

     public String getAvatar() {
          return avatar;
     }

     public void setAvatar(String avatar) {
          this.avatar = avatar;
     }

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public String getOrderNo() {
          return orderNo;
     }

     public void setOrderNo(String orderNo) {
          this.orderNo = orderNo;
     }

     public int getOffineMsgCount() {
          return offineMsgCount;
     }

     public void setOffineMsgCount(int offineMsgCount) {
          this.offineMsgCount = offineMsgCount;
     }

     public int getType() {
          return type;
     }

     public void setType(int type) {
          this.type = type;
     }

     public MsgContent getMsgContent() {
          return msgContent;
     }

     public void setMsgContent(MsgContent msgContent) {
          this.msgContent = msgContent;
     }

     /**
      * Sorts the caller's list itself, so the list must be non-null and modifiable; null elements
      * are allowed because the comparator handles them before reading any dates.
      */
     public static void sortGroups(List<Groups> temp){
          Collections.sort(temp, new Comparator<Groups>() {
               @Override
               public int compare(Groups lhs, Groups rhs) {
                    // Null groups and groups without content are ranked here, so the date
                    // comparison below never dereferences a null.
                    if(lhs == null || lhs.getMsgContent() == null
                            || rhs == null || rhs.getMsgContent() == null){
                         // A group with content beats one without: lhs with content against a null
                         // rhs gives -1, so lhs sorts first. When both lack content the result is
                         // 0, and because Collections.sort is stable they keep their original
                         // relative order.
                         if(lhs !=null && lhs.getMsgContent() != null
                          && (rhs == null || rhs.getMsgContent() == null)){
                              return -1;
                         }else if((lhs ==null || lhs.getMsgContent() == null)
                                 && (rhs != null && rhs.getMsgContent() != null)){
                              return 1;
                         }else{
                              return 0;
                         }

                    }
                    // A larger creation date sorts earlier: a createDate of 200 against 100
                    // returns -1, which puts the newer group ahead. Equal dates return 0 and keep
                    // the input order.
                    if(lhs.getMsgContent().getCreateDate() >
                            rhs.getMsgContent().getCreateDate()){
                         return -1;
                    }else if(lhs.getMsgContent().getCreateDate() == rhs.getMsgContent().getCreateDate()){
                         return 0;
                    }else{
                         return 1;
                    }

               }
          });
     }

}
