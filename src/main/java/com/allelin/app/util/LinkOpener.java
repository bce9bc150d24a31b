/*
 * Opens a link in H5Activity with an empty title. It returns at once, opening nothing, when the
 * link is null or empty.
 */
package com.allelin.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.allelin.app.ui.h5.H5Activity;

/**
 * 打开消息带来的链接
 */
public class LinkOpener {

    /**
     * 在网页界面中打开链接，context 不是 Activity 时在新任务中打开
     *
     * @param context 任意 Context
     * @param link    链接
     * @param flag    调用方的标记，链接总是同样打开
     */
    public static void open(Context context, String link, boolean flag) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Context starter = context;
        if (!(context instanceof Activity)) {
            // The wrapper adds FLAG_ACTIVITY_NEW_TASK to the intent that H5Activity.start builds.
            // This way a service or application context can open the page without changing that
            // method.
            starter = new ContextWrapper(context) {
                @Override
                public void startActivity(Intent intent) {
                    super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
        }
        H5Activity.start(starter, "", link);
    }
}
