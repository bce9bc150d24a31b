// Stand-in for RTPermission: checks permissions; asks the system for missing ones and reports them as denied at once (no result hook).
package com.lwkandroid.rtpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;

import java.util.ArrayList;
import java.util.List;

public class RTPermission {

    private static final int REQUEST_CODE = 0x5250;

    public static class Builder {

        private String[] mPermissions = new String[0];

        public Builder permissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /**
         * All granted: onAllGranted. Otherwise the missing ones are requested from the system and
         * passed to onDeined; a later call sees whatever the user granted meanwhile.
         */
        public void start(Activity activity, OnPermissionResultListener listener) {
            List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onAllGranted(mPermissions);
                return;
            }
            String[] deniedArray = denied.toArray(new String[0]);
            ActivityCompat.requestPermissions(activity, deniedArray, REQUEST_CODE);
            listener.onDeined(deniedArray);
        }
    }
}
