/*
 * Puts a service into the foreground. On API 18 and above it also starts a nested service, which
 * goes foreground under the same notification id. About 100 ms later the nested service leaves the
 * foreground, cancels that id and stops itself. The outer service is launched through start() and
 * stays in the foreground until something stops it.
 */
package com.allelin.app.kill;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * description: 提升服务优先级 拉起一个新Service并移除
 * 提升到前台
 */
public class KeepNotificationLiveService extends Service {

    /**
     * Shared by both services, so the nested service's cancel targets the same id the outer one
     * used in startForeground.
     */
    private static final int NOTIFICATION_ID = 0x11;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < 18) {// API<18  将当前Service设置为前台服务
            startForeground(NOTIFICATION_ID, new Notification());
        } else {// API>=18   API>=18的需要在内部就设置service为前台服务
            Notification.Builder builder = new Notification.Builder(this);
            Notification notification = builder.build();
            startForeground(NOTIFICATION_ID, notification);
            // Started only after the outer service is already in the foreground under
            // NOTIFICATION_ID.
            startService(new Intent(this, KeepLiveInnerService.class));
        }
    }

    /**
     * 使用内部Service提升优先级 API 18
     */
    public static class KeepLiveInnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            // 在内部设置成前台服务 这样通知栏约定被拉起的Service
            startForeground(NOTIFICATION_ID, new Notification.Builder(this).build());
            // 在一定时间后 取消通知栏的显示
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the looper of the thread that ran onCreate, 100 ms after the post.
                    // stopForeground(true) also removes the notification.
                    stopForeground(true);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                    stopSelf();
                }
            }, 100);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Called from the notification listener. A plain startService reuses a running instance, so
     * onCreate runs only once per instance.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, KeepNotificationLiveService.class));
    }
}
