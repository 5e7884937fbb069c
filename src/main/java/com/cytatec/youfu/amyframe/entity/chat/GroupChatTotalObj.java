package com.cytatec.youfu.amyframe.entity.chat;

import com.cytatec.youfu.App;
import com.cytatec.youfu.amyframe.util.ChatUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.entry.WSConnectObj;
import com.cytatec.youfu.module.entry.WSGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupChatTotalObj {

     private UserInfo userInfo;

     private WSConnectObj wsConnectObj;

     private boolean isNeedRefresh;

     /**
      * Returns the live list inside the app-wide group info, so callers that edit it change the
      * stored data. When nothing is stored yet, a new empty list is returned and changes to it are
      * lost.
      */
     public static List<Groups> getGroupList(){
          if(App.getGroupChatTotalObj().getWsGroupInfo() != null &&
                  App.getGroupChatTotalObj().getWsGroupInfo().getData() != null){
               return App.getGroupChatTotalObj().getWsGroupInfo().getData().getGroups();
          }
          return new ArrayList<Groups>();

     }
     //删除群组
     public static void delGroup(Groups group){
          // Matches by group id. A null group or a null id does nothing.
          List<Groups> groupList = getGroupList();
          if(group == null || group.getGroup_id() == null || groupList == null){
               return;
          }
          for(int i= 0; i < groupList.size();i++){
               Groups groups = groupList.get(i);
               if(groups != null && groups.getGroup_id() != null
                       && group.getGroup_id() != null && groups.getGroup_id().equals(group.getGroup_id())){
                    groupList.remove(groups);
               }
          }

     }
     //添加群组
     public static boolean addGroup(Groups group){
          // Inserts the group at the top unless one with the same id already exists. Returns false
          // for null input or a duplicate.
          List<Groups> groupList = getGroupList();
          if(group == null || group.getGroup_id() == null || groupList == null){
               return false;
          }
          for(int i= 0; i < groupList.size();i++){
               Groups groups = groupList.get(i);
               if(groups != null && groups.getGroup_id() != null
                       && group.getGroup_id() != null && groups.getGroup_id().equals(group.getGroup_id())){
                    return false;
               }
          }

          groupList.add(0,group);
          return true;
     }

     public  static void saveGroupData(WSGroupInfo groupInfo){
          if(groupInfo == null || groupInfo.getData() == null){
               return;
          }
          setGroupListData(groupInfo);

     }
     /**
      * Merges fresh group data with the stored list. Example: stored [A,B,C] and incoming [B,D]
      * give [B,D,A,C], where B keeps its old last message. An empty incoming list leaves the
      * stored data untouched.
      */
     private  static void setGroupListData(WSGroupInfo groupInfo){

          App.getGroupChatTotalObj();
          List<Groups> old = getGroupList();
          List<Groups> nowList = groupInfo.getData().getGroups();
          if(nowList == null || nowList.size() == 0){
               return;
          }
          // With nothing to merge, the incoming data is taken as is and the refresh flag is not
          // raised.
          if(old == null || old.size() == 0){
               App.getGroupChatTotalObj().setWsGroupInfo(groupInfo);
               return;
          }
          for(int i = 0;i< nowList.size();i++){
                 Groups nowGroup = nowList.get(i);
                 String id = nowGroup.getGroup_id();
                  for (int j = 0; j < old.size(); j++) {
                      Groups oldGroup = old.get(j);
                      if(id.equals(old.get(j).getGroup_id())){
                           nowGroup.setMsgContent(oldGroup.getMsgContent());
                           // Removing each matched group leaves only the groups the server did not
                           // send, which are then appended after the new ones. This edits the
                           // stored list directly.
                           old.remove(oldGroup);
                       }
                  }
           }
          nowList.addAll(old);
          App.getGroupChatTotalObj().setWsGroupInfo(groupInfo);
          App.getGroupChatTotalObj().setNeedRefresh(true);
     }
     //清除某群组的未读数
     public static void clearGroupUnReadNum(String old_id) {
          // Only the first group with this id is reset. The refresh flag is raised only when that
          // group has a last message.
          List<Groups> groupList = getGroupList();
          if(groupList == null){
               return;
          }
          for(int i= 0; i < groupList.size();i++){
               if (groupList.get(i).getGroup_id().equals(old_id)) {
                    groupList.get(i).setOffineMsgCount(0);
                    if(groupList.get(i).getMsgContent() != null){
                         groupList.get(i).getMsgContent().setUnReadNum(0);
                         App.getGroupChatTotalObj().setNeedRefresh(true);
                    }
                    return;
               }
          }

     }
     //更新某群组最新一条聊天数据
     public static void upDataGroupLastChat(ChatItemObj chatItemObj){
          LogUtils.i("更新某群组最新一条聊天数据 chatItemObj = " + chatItemObj);
          List<Groups> groupList = getGroupList();
          String group_id = chatItemObj.getGroup_id();
          String from = chatItemObj.getFrom();
          // Requires user info to be set, because messages sent by the current user must not raise
          // the unread count.
          String userid = App.getGroupChatTotalObj().getUserInfo().getId();
          if(groupList == null){
               return;
          }
          for(int i= 0; i < groupList.size();i++){
               if (groupList.get(i).getGroup_id().equals(group_id)) {
                    // The group currently open shows no unread messages. Otherwise a message from
                    // another user adds one to the previous count, so 3 becomes 4.
                    if(group_id.equals(App.inChatGroupId)){
                         chatItemObj.setUnReadNum(0);
                    }else{
                         if(!from.equals(userid)){
                              if(groupList.get(i).getMsgContent() != null){
                                   int unReadNum = groupList.get(i).getMsgContent().getUnReadNum();
                                   chatItemObj.setUnReadNum(unReadNum + 1);
                              }else{
                                   chatItemObj.setUnReadNum(0);
                              }
                         }

                    }

                    Groups groups = groupList.get(i);
                    groups.setMsgContent(ChatUtil.setChatItemObj_MsgContent(chatItemObj)) ;

                    // Moves the updated group to the top so the newest activity is listed first.
                    groupList.remove(groupList.get(i));
                    groupList.add(0,groups);

                    App.getGroupChatTotalObj().setNeedRefresh(true);
                    App.getGroupChatTotalObj().getWsGroupInfo().getData().setGroups(groupList);


                    return;
               }

          }

     }

     public UserInfo getUserInfo() {
          return userInfo;
     }

     public void setUserInfo(UserInfo userInfo) {
          this.userInfo = userInfo;
     }

     public WSConnectObj getWsConnectObj() {
          return wsConnectObj;
     }

     public void setWsConnectObj(WSConnectObj ws) {
          this.wsConnectObj = ws;
     }

     public boolean isNeedRefresh() {
          return isNeedRefresh;
     }

     public void setNeedRefresh(boolean needRefresh) {
          isNeedRefresh = needRefresh;
     }

     private WSGroupInfo wsGroupInfo;

     public WSGroupInfo getWsGroupInfo() {
          return wsGroupInfo;
     }

     public void setWsGroupInfo(WSGroupInfo groupInfo) {
          this.wsGroupInfo = groupInfo;
     }

}
