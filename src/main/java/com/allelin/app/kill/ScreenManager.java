/*
 * Lazy singleton that tracks at most one keep-alive Activity in a static field and can launch or
 * finish it. StartBroadcastLiveService calls startActivity on screen off and finishActivity on
 * screen on.
 */
package com.allelin.app.kill;

import android.app.Activity;
import android.content.Context;

import timber.log.Timber;

/**
 * description: 开屏时finish保活Activity,锁屏时启动保活Activity
 */
public class ScreenManager {

    private Context mContext;
    private static Activity mActivity;
    public static ScreenManager gDefualt;

    /**
     * Keeps the application context rather than the caller's, because the instance lives in a
     * static field.
     */
    public static ScreenManager getInstance(Context context) {
        if (gDefualt == null) {
            gDefualt = new ScreenManager(context.getApplicationContext());
        }
        return gDefualt;
    }

    private ScreenManager(Context context) {
        this.mContext = context;
    }

    /**
     * Any previously tracked Activity is finished first, so only the newest one is held.
     */
    public void setActivity(Activity activity) {
        finishActivity();
        ScreenManager.mActivity = activity;
        Timber.e("添加Activity");
    }

    public void startActivity() {
        KeepLiveActivity.start(mContext);
    }

    public void finishActivity() {
        Timber.e("-------finishActivity------");
        if (mActivity != null) {
            mActivity.finish();
            mActivity = null;
            Timber.e("移除Activity");
        } else {
            Timber.e("-------activity is null------");
        }
    }

}
