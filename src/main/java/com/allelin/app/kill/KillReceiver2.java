/*
 * On any broadcast it receives, it reinitialises the push SDK's PushManager with MyPushService and
 * then records a kill log through FileUtils. The intent itself is never read.
 */
package com.allelin.app.kill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.allelin.app.push.MyPushService;
import com.allelin.app.utils.FileUtils;

public class KillReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 重新初始化一次个推sdk
        PushManager.getInstance().initialize(context, MyPushService.class);
        FileUtils.saveKillLog(context);
    }
}
