package com.cytatec.youfu.module.entry;

import java.io.Serializable;

/** A member of a discussion group, as handed on in Intent extras (hence Serializable). */
public class GroupPersonal implements Serializable {
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
