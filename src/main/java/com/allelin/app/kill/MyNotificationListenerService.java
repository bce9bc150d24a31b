/*
 * Notification listener for API 18 and above. Each posted or removed notification starts
 * KillService1, KeepNotificationLiveService and MyJobService; the notification itself is never
 * read.
 */
package com.allelin.app.kill;

import android.annotation.TargetApi;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * description: api 18 以上 可以监听Notification
 */
@TargetApi(18)
public class MyNotificationListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // A running service only gets onStartCommand on a repeat start, so frequent notifications
        // do not re-run its onCreate.
        startService(new Intent(this, KillService1.class));
        KeepNotificationLiveService.start(this);
        startService(new Intent(this, MyJobService.class));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        startService(new Intent(this, KillService1.class));
        KeepNotificationLiveService.start(this);
        startService(new Intent(this, MyJobService.class));
    }
}
