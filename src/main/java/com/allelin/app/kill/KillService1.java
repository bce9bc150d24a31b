/*
 * Service with no behaviour of its own: onCreate only calls the superclass, and onBind returns
 * null, so it cannot be bound.
 */
package com.allelin.app.kill;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class KillService1 extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
