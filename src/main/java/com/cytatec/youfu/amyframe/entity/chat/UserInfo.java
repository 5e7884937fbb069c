package com.cytatec.youfu.amyframe.entity.chat;

import java.io.Serializable;

/**
 * The signed-in user as the chat server knows him: taken from the user fields of the group-list
 * reply (WSGroupInfo.Data). Serializable: the chat screens hand it on as the Intent extra "UserInfo".
 */
public class UserInfo implements Serializable {
    private String avatar;
    private String id;
    private String nick;
    private String ssoUserId;
    private String token;
    private String type;

    public static UserInfo setUserInfo(String avatar, String id, String nick, String ssoUserId, String token, String type) {
        UserInfo userInfo = new UserInfo();
        userInfo.avatar = avatar;
        userInfo.id = id;
        userInfo.nick = nick;
        userInfo.ssoUserId = ssoUserId;
        userInfo.token = token;
        userInfo.type = type;
        return userInfo;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getToken() {
        return token;
    }
}
