/*
 * Restarts push on any broadcast it receives, without inspecting the intent: it initializes the
 * SDK with MyPushService, then registers PushIntentService to receive callbacks.
 */
package com.allelin.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;

import timber.log.Timber;

/**
 * 收到广播后重新初始化个推服务
 */
public class PushKillBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.e("监听到系统广播，启动个推服务");
        PushManager.getInstance().initialize(context,MyPushService.class);
        PushManager.getInstance().registerPushIntentService(context,PushIntentService.class);
    }

}
