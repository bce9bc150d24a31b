/*
 * Forwards the system's screen-on and screen-off broadcasts to one ScreenStateListener. These two
 * broadcasts reach only receivers registered at runtime, which is why registerReceiver is used.
 * The application context is used so that the receiver does not hold an activity.
 */
package com.allelin.app.kill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * description: 监听开屏和锁屏的广播
 */
public class ScreenBroadcastListener {

    private Context mContext;
    private ScreenStateListener mListener;

    public ScreenBroadcastListener(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void registerListener(ScreenStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Each call registers another receiver, and every receiver calls whichever listener was
        // set last. After a second call, each screen change therefore reaches that listener twice.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    mListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    mListener.onScreenOff();
                }
            }
        }, filter);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
