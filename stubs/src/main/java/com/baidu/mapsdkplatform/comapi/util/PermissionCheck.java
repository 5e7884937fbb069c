// Stand-in for the Baidu map SDK's internal PermissionCheck: there is no developer key to check here, so it passes.
package com.baidu.mapsdkplatform.comapi.util;

public class PermissionCheck {
    public static boolean permissionCheck() {
        return true;
    }
}
