// Stand-in for RTPermission's OnPermissionResultListener: told whether all asked permissions are granted.
package com.lwkandroid.rtpermission.listener;

public interface OnPermissionResultListener {

    void onAllGranted(String[] allPermissions);

    void onDeined(String[] deniedPermissions);
}
