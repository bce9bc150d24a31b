// Stand-in for Getui's PushManager: keeps a client id made once per install and sends it (and on/off state) to the registered GTIntentService.
// No push server is reached: sendNotification (not in Getui's API) hands a notification to that service in the push server's place.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "com.igexin.sdk.stand_in";
    private static final String KEY_CLIENT_ID = "client_id";

    private boolean mInitialized;
    private Class<? extends GTIntentService> mIntentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> serviceClass) {
        mInitialized = true;
        sendClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        mIntentService = intentServiceClass;
        sendClientId(context);
    }

    public void turnOnPush(Context context) {
        sendOnlineState(context, true);
    }

    public void turnOffPush(Context context) {
        sendOnlineState(context, false);
    }

    /** Hands a notification (title and content) to the registered intent service, as one arriving from the push server. */
    public void sendNotification(Context context, String title, String content) {
        if (mInitialized && mIntentService != null) {
            context.startService(new Intent(context, mIntentService)
                    .putExtra(GTIntentService.EXTRA_TITLE, title)
                    .putExtra(GTIntentService.EXTRA_CONTENT, content));
        }
    }

    private void sendClientId(Context context) {
        if (mInitialized && mIntentService != null) {
            context.startService(new Intent(context, mIntentService)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context)));
        }
    }

    private void sendOnlineState(Context context, boolean online) {
        if (mIntentService != null) {
            context.startService(new Intent(context, mIntentService)
                    .putExtra(GTIntentService.EXTRA_ONLINE, online));
        }
    }

    private static String clientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }
}
