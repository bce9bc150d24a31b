// Stand-in for wangjing utilslibrary's log helper q_2: d() writes a debug line to logcat.
package com.wangjing.utilslibrary;

import android.util.Log;

public class q_2 {

    private static final String TAG = "utilslibrary";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
