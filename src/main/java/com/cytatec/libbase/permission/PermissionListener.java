package com.cytatec.libbase.permission;

import java.util.List;

/**
 * The outcome of a permission request.
 */
public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);

    void onShouldShowRationale(List<String> deniedPermissions);
}
