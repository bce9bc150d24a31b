/*
 * Receives callbacks from the push SDK's intent service: it logs each event, stores the client id,
 * and reacts to two fixed notification texts. When a client id arrives and none is stored yet, it
 * requests door data for a logged-in user and then saves the id. A notification whose content
 * matches the doorbell text opens MainActivity with an open-door extra, while the close text posts
 * a CloseDoorPushMessage on EventBus. It also holds helpers for a custom notification and a
 * floating overlay window, and tracks the overlay in mWindowView so only one is attached at a
 * time.
 */
package com.allelin.app.push;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.event.CloseDoorPushMessage;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.door.DoorHomeEntity;
import com.allelin.app.ui.door.message.DoorMessageActivity;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.weight.FloatingFrameLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PushIntentService extends GTIntentService {

    /**
     * Set when the overlay is inflated and cleared when either overlay button removes it; while it
     * is set, showWindowLayout returns early.
     */
    private View mWindowView = null;

    // 此方法用于接收服务器端发送的透传消息
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Payload bytes are decoded with the platform default charset and are only logged.
        String data = new String(msg.getPayload());
        Timber.e("onReceiveMessageData -> " + data);

    }

    //接收 cid
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Timber.e("onReceiveClientId -> clientid = " + clientid);
        // 本地尚未保存 cid 时先请求一次门铃数据以上传 cid
        if (TextUtils.isEmpty(SPUtils.getGeTuiId(context))) {
            getDoorData(context,clientid);
        }
        SPUtils.setGeTuiId(context, clientid);
    }

    //cid 离线上线通知
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Timber.e("onReceiveOnlineState ->  online = " + online);
    }

    //各种事件处理回执
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Timber.e("onReceiveCommandResult");
    }

    //通知到达
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Timber.e("onNotificationMessageArrived getContent-> " + msg.getContent());
        Timber.e("onNotificationMessageArrived getTitle-> " + msg.getTitle());
        // Matching is exact and null-safe; any other content, including null, gets no action here.
        if (TextUtils.equals(msg.getContent(),"有新的门铃待开门")){
           unlock(context,msg.getContent());
        } else if (TextUtils.equals(msg.getContent(),"closeTuisong")){
            // 取消监听
            Timber.e("推送关闭开门提醒");
            EventBus.getDefault().post(new CloseDoorPushMessage());
        }
        debugLog(context,msg);
    }

    //通知点击
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Timber.e("onNotificationMessageClicked -> " + msg.getContent());
        // Only the close text is acted on when a notification is clicked; a tapped doorbell
        // notification does nothing here.
        if (TextUtils.equals(msg.getContent(),"closeTuisong")){
            EventBus.getDefault().post(new CloseDoorPushMessage());
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private void unlock(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("action_open_door",true);
        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP drops
        // activities above an existing MainActivity, and EXCLUDE_FROM_RECENTS keeps this launch
        // out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    private void sendCustomNotification(Context context){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "9999");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        RemoteViews customView = new RemoteViews(getPackageName(), R.layout.layout_floating_window);
        builder.setContent(customView);
        Intent intent = new Intent(context, DoorMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 点击通知时要执行的intent
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pi);
        // The same PendingIntent serves both the whole notification and the connect image inside
        // the custom layout.
        customView.setOnClickPendingIntent(R.id.mIvConnect,pi);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1000 is fixed, so each call replaces any earlier notification with that
        // id instead of stacking a new one.
        manager.notify(1000, builder.getNotification());
    }

    /** 显示桌面悬浮框 */
    private void showWindowLayout(Context context){
        // Keeps a single overlay: a second call while one is attached does nothing.
        if (mWindowView != null){
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mWindowView = LayoutInflater.from(context).inflate(R.layout.layout_floating_window, null,false);
        mWindowView.findViewById(R.id.mIvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWindowView != null) {
                    // Removing the view and clearing the field lets the next showWindowLayout call
                    // add a fresh overlay.
                    windowManager.removeView(mWindowView);
                    mWindowView = null;
                }
                Timber.e("关闭悬浮窗");
            }
        });
        mWindowView.findViewById(R.id.mIvConnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWindowView != null) {
                    windowManager.removeView(mWindowView);
                    mWindowView = null;
                }
                Timber.e("关闭悬浮窗，前往消息页面");
                // Launches MainActivity the way unlock does, with the open-door extra but without
                // CLEAR_TOP or exclusion from recents.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("action_open_door",true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(intent);
            }
        });

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        //设置window type
        if (Build.VERSION.SDK_INT >= 26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        ((FloatingFrameLayout)mWindowView.findViewById(R.id.mLayoutFloating)).setViewLifeCycleListener(new FloatingFrameLayout.ViewLifeCycleListener() {
            @Override
            public void create() {
                Toast.makeText(context, "创建悬浮窗", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void destroy() {
                Toast.makeText(context, "关闭悬浮窗", Toast.LENGTH_SHORT).show();
            }
        });

        //设置flag
        //设置FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口

        wmParams.flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.gravity =  Gravity.START | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        // Places the full-width overlay 30dp below the top edge, converted to pixels by DpUtils.
        wmParams.y = (int) DpUtils.dip2px(getApplicationContext(),30);
        windowManager.addView(mWindowView, wmParams);
        Timber.e("显示悬浮窗");
    }

    private void debugLog(Context context,GTNotificationMessage msg){
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Timber.e("onReceiveServicePid -> " + pid);
    }

    /** 请求门铃数据，同时把个推 cid 提交给服务器 */
    private void getDoorData(Context context,String clientid) {
        // 如果用户未登录，则不去请求
        LoginEntity token = SPUtils.getUserToken(context);
        if (token == null) {
            return;
        }
        Observable<DoorHomeEntity> doorData = App.getInstance().getController().getApiServer().getDoorHomeData("0",clientid);
        // The call runs on an io thread and delivers on the main thread; the returned
        // DoorHomeEntity is not read.
        doorData.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<DoorHomeEntity>(false) {
                    @Override
                    protected void onRequestComplete(DoorHomeEntity entityList) {
                    }
                });
    }
}
