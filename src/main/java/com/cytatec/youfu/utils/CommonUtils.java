package com.cytatec.youfu.utils;

import android.text.TextUtils;

import com.cytatec.youfu.App;
import com.cytatec.youfu.module.entry.User;

public class CommonUtils {

    /**
     * Whether the signed-in user has a system user id, that is is a system (staff) user: they see
     * reimbursements and may add or remove chat group members.
     */
    public static boolean isSysUserIdValid() {
        User user = App.getUser_2();
        return user != null && !TextUtils.isEmpty(user.getSysUserId()) && !"null".equals(user.getSysUserId());
    }
}
