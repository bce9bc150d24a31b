/*
 * Broadcast receiver whose onReceive does nothing; ACTION holds this class's fully qualified name
 * for use as an action string.
 */
package com.allelin.app.kill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeepLiveReceiver extends BroadcastReceiver {

    public static String ACTION = KeepLiveReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
