/*
 * Registers a screen on/off listener when it is created. Screen off launches the keep-alive
 * Activity through ScreenManager, and screen on finishes it. The service calls start() on itself
 * from onDestroy, onLowMemory and onTrimMemory.
 */
package com.allelin.app.kill;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import timber.log.Timber;

public class StartBroadcastLiveService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.e("------创建StartBroadcastLiveService-----");
        final ScreenManager screenManager = ScreenManager.getInstance(this);
        // A new listener is registered on each onCreate and is not kept in a field.
        new ScreenBroadcastListener(this).registerListener(new ScreenBroadcastListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Timber.e("------开屏------");
                screenManager.finishActivity();
            }

            @Override
            public void onScreenOff() {
                screenManager.startActivity();
                Timber.e("------锁屏------");
            }
        });
    }

    public static void start(Context context) {
        context.startService(new Intent(context, StartBroadcastLiveService.class));
    }

    @Override
    public void onDestroy() {
        // start() runs before super.onDestroy(), asking for a fresh start while this instance is
        // torn down.
        start(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        start(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        start(this);
    }
}
