/*
 * Service that reinitialises the push SDK with MyPushService when it is created, then writes a
 * kill log using the application context.
 */
package com.allelin.app.kill;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.igexin.sdk.PushManager;
import com.allelin.app.push.MyPushService;
import com.allelin.app.utils.FileUtils;

public class KillService2 extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 这里初始化个推
        PushManager.getInstance().initialize(this, MyPushService.class);
        FileUtils.saveKillLog(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not recreate the service after killing it. The
        // setup lives in onCreate, so repeated starts of a live instance redo nothing.
        return START_NOT_STICKY;
    }
}
