/*
 * Rings for an incoming door call and lets the user answer, hang up or open the door. onCreate
 * checks the stored login, then fetches the call details; setDoorMessageData starts vibration, a
 * ringtone, the avatar image and a 60-second auto-close. Answering joins a video room through
 * TRTCVideoViewHelper, hanging up reports to the server, and opening the door starts polling
 * through mHandler until the server reports success or the retries run out. The handler, vibrator,
 * dialog, video helper and player are shared state that close() tears down. close() runs on
 * timeout, on open success, from finish() and from onDestroy(), and a CloseDoorPushMessage event
 * also ends the screen.
 */
package com.allelin.app.ui.door.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.dialog.LoadDialog;
import com.allelin.app.dialog.OpenDoorFailDialog;
import com.allelin.app.event.CloseDoorPushMessage;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.account.login.LoginActivity;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The activity handles clicks on its three button layouts itself; mEntity stays null until the
 * fetch succeeds, and each button checks it before any server call.
 */
public class DoorMessageActivity extends BaseActionBarActivity implements View.OnClickListener {

    private LinearLayout mLayoutHangUp, mLayoutOpenDoor, mLayoutConnect;
    private TextView mTvHouseName;
    private ImageView mIvConnect, mIvAvatar;

    private DoorMessageEntity mEntity = null;
    private LoadDialog mDialog = null;
    /**
     * log_id is filled from the open-door reply and used only for polling; uid comes from the
     * stored login and is used to join the video room.
     */
    private String log_id = "", uid = "";
    /**
     * Reset to 0 by openDoor, by a successful status check and when retries run out; handleMessage
     * increments it before each poll.
     */
    private int openCount = 0; //判断开门状态访问接口次数
    private TRTCVideoViewHelper mVideoViewHelper = null;
    /**
     * Set only after a successful answer reply, so a second tap on answer sends nothing.
     */
    private boolean isConnect = false;
    private Vibrator mVibrator;
    /**
     * Holds the ringtone player while it is in use; the completion listener and each stop path
     * release it and clear this field.
     */
    private MediaPlayer mMediaPlayer = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mContext != null) {
                if (msg.what == 1000) { //开门状态获取
                    // Counted before the request, so the first poll runs with openCount 1.
                    openCount++;
                    getOpenDoorStatus();
                } else if (msg.what == 2000) {// 超时关闭
                    close();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are assigned rather than OR-ed in, so the window keeps only these four.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            //允许显示在锁屏之上，解除锁屏，点亮屏幕并保持常亮
            params.flags = (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.setAttributes(params);
        }

        // Without a stored uid the call cannot be handled, so the user goes to login and this
        // screen closes before any layout is set.
        LoginEntity userEntity = SPUtils.getUserToken(getApplicationContext());
        if (userEntity == null || TextUtils.isEmpty(userEntity.uid)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        uid = userEntity.uid;

        setContentView(R.layout.activity_door_message);

        mLayoutHangUp = findViewById(R.id.mLayoutHangUp);
        mLayoutOpenDoor = findViewById(R.id.mLayoutOpenDoor);
        mLayoutConnect = findViewById(R.id.mLayoutConnect);
        mTvHouseName = findViewById(R.id.mTvHouseName);
        mIvConnect = findViewById(R.id.mIvConnect);
        mIvAvatar = findViewById(R.id.mIvAvatar);

        mLayoutHangUp.setOnClickListener(this);
        mLayoutOpenDoor.setOnClickListener(this);
        mLayoutConnect.setOnClickListener(this);

        // One LoadDialog is shared by every request; close() and the hang-up reply can null it,
        // after which the null checks skip the spinner.
        mDialog = new LoadDialog(this);
        mDialog.setCancelableOnTouchOutside(false);

        // The call details are fetched from the server rather than read from the launching Intent.
        getDoorMessageGeTuiData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super, so an Intent delivered to a running instance does not reload the call
        // data.
        super.onNewIntent(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mLayoutHangUp: {
                // With no call data there is no log_id or door_id to report, so hang-up just
                // closes the screen.
                if (mEntity == null) {
                    finish();
                } else {
                    //挂断
                    doorMessageHungUp();
                }
                break;
            }
            case R.id.mLayoutOpenDoor: {
                if (mEntity != null) {
                    //开门
                    openDoor();
                }
                break;
            }
            case R.id.mLayoutConnect: {
                if (mEntity != null && !isConnect) {
                    doorMessageConnect();
                }
                break;
            }
        }
    }

    //获取数据
    private void getDoorMessageGeTuiData() {

        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // bound to this activity's lifecycle.
        getController().getDoorMessageGeTuiData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DoorMessageEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<DoorMessageEntity>(false) {
                    @Override
                    protected void onRequestComplete(DoorMessageEntity result) {

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // A null result, or a failure with no info, closes at once; a failure with
                        // info shows it and closes when confirmed.
                        if (result != null) {
                            if (result.isSuccess()) {
                                setDoorMessageData(result.data);
                            } else {
                                if (TextUtils.isEmpty(result.info)) {
                                    finish();
                                } else {
                                    showErrorMsg(result.info);
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                });
    }

    private void showErrorMsg(String msg) {
        new CommonDialog(this)
                .setMessage(msg)
                .setLeftButton("确定", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    private void setDoorMessageData(DoorMessageEntity entity) {
        // Every later answer, hang-up and open request reads its log_id and door_id from this
        // entity.
        mEntity = entity;

        /*开启振动*/
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // 第一个｛｝里面是节奏数组，
        // 第一个参数为等待指定时间后开始震动,第二个参数为震动持续时间,
        // 第3个参数为等待指定时间后循环震动,第四个参数为震动持续时间
        // 第二个参数是重复的起始下标，-1不重复
        long[] pattern = {1000, 1000, 2000, 50};
        // The pattern alternates wait and vibrate times; repeat index 1 means it waits 1000 ms
        // once, then loops vibrate 1000 ms, pause 2000 ms, vibrate 50 ms until cancel() is called.
        mVibrator.vibrate(pattern, 1);

        //地址
        mTvHouseName.setText(entity.title);

        // Center-crops the image, then rounds its corners with an 8 dp radius converted to pixels
        // and a margin of 0.
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(),
                        new RoundedCornersTransformation((int) DpUtils.dip2px(this, 8), 0)));

        //头像
        Glide.with(this)
                .load(entity.shipin_url)
                .apply(options)
                .into(mIvAvatar);

        /*播放来电音乐*/
        playAudio();

        /*振动和播放音乐超过1分钟无操作自动关闭*/
        mHandler.sendEmptyMessageDelayed(2000, 60000);
    }

    private void playAudio() {
        // MediaPlayer.create 返回时已完成准备，直接开始播放
        MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.weixin);
        // MediaPlayer.create returns null when the resource cannot be prepared, in which case no
        // ringtone plays.
        if (mPlayer != null) {
            //播放完之后释放
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // The field is cleared so close() and the answer path never call isPlaying on
                    // a released player.
                    DoorMessageActivity.this.mMediaPlayer = null;
                }
            });
            DoorMessageActivity.this.mMediaPlayer = mPlayer;
            DoorMessageActivity.this.mMediaPlayer.start();
        }
    }


    //接听
    private void doorMessageConnect() {
        // Vibration stops as soon as answer is tapped, before the server replies; the ringtone
        // stops only once the reply is a success.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

        /*关闭来电振动*/
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }

        getController().doorMessageConnect(mEntity.log_id, mEntity.door_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }

                        if (entity != null) {
                            if (entity.isSuccess()) {

                                isConnect = true;
                                // Removing message 2000 keeps the 60-second timeout from tearing
                                // down an answered call.
                                mHandler.removeMessages(2000);
                                mIvConnect.setImageResource(R.drawable.icon_door_msg_connect_ed);
                                mIvAvatar.setVisibility(View.GONE);

                                /*停止音乐播放*/
                                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }

                                // A room_id of 0 or below skips the video room; the helper is kept
                                // in a field so close() can destroy it.
                                if (!TextUtils.isEmpty(uid) && mEntity.room_id > 0) {
                                    mVideoViewHelper = new TRTCVideoViewHelper(DoorMessageActivity.this);
                                    mVideoViewHelper.init(uid, mEntity.room_id);
                                    mVideoViewHelper.enterRoom();
                                }
                            }
                        }
                    }
                });
    }

    //挂断
    private void doorMessageHungUp() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        getController().doorMessageHungUp(mEntity.log_id, mEntity.door_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            // The dialog is dropped here, so later requests on this screen run
                            // without a spinner.
                            mDialog = null;
                        }

                        // Only a successful reply closes the screen; after a failure the user
                        // stays and can try again.
                        if (entity != null && entity.isSuccess()) {
                            finish();
                        }
                    }
                });
    }

    //请求开门
    private void openDoor() {

        // Reset so each attempt gets its own run of polls and never polls a log_id left from an
        // earlier try.
        openCount = 0;
        log_id = "";
        if (mDialog != null) {
            mDialog.setMessage("开门中...");
            mDialog.show();
        }

        // door_id comes first in this call, unlike the answer and hang-up calls.
        getController().openDoor(mEntity.door_id, mEntity.log_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> result) {
                        if (result != null && result.isSuccess()) {
                            // The reply's data is the log id to poll with; the first poll runs a
                            // second later through message 1000.
                            log_id = result.data;

                            if (!TextUtils.isEmpty(log_id)) {
                                mHandler.sendEmptyMessageDelayed(1000, 1000);
                            } else {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        } else {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    }
                });
    }

    /*轮询获取开门结果*/
    private void getOpenDoorStatus() {
        getController().getOpenDoorStatus(mEntity.door_id, log_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DoorOpenStatusEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<DoorOpenStatusEntity>(false, false) {
                    @Override
                    protected void onRequestComplete(DoorOpenStatusEntity entity) {
                        if (entity != null) {
                            // Success ends polling; any other reply, null included, goes to the
                            // retry check with whatever detail it carries.
                            if (entity.isSuccess()) {

                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }

                                openCount = 0;
                                openDoorSuccess();
                            } else {
                                openDoorWaitResult(entity.data);
                            }
                        } else {
                            openDoorWaitResult(null);
                        }
                    }
                });
    }

    private void openDoorWaitResult(final DoorOpenStatusEntity mEntity) {
        // Polls run with openCount 1, 2, 3 and 4; after the fourth failure 4 is above 3, so
        // roughly four seconds of polling end in the fallback below.
        if (openCount <= 3) {
            mHandler.sendEmptyMessageDelayed(1000, 1000);
        } else {
            openCount = 0;
            if (mDialog != null) {
                mDialog.dismiss();
            }

            // With no status detail the spinner just closes and no dialog is shown.
            if (mEntity == null) {
                return;
            }

            //如果有密码
            if (!TextUtils.isEmpty(mEntity.mima)) {
                OpenDoorFailDialog openDoorFailDialog = new OpenDoorFailDialog(this)
                        .setMessage("开门失败\n可在门禁上输入密码开门")
                        .setPwd(mEntity.mima)
                        .setLeftButton("取消", new OpenDoorFailDialog.OnClickListener() {
                            @Override
                            public void onClick(OpenDoorFailDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                if (!TextUtils.isEmpty(mEntity.tel)) {
                    openDoorFailDialog.setRightButton("联系物业", new OpenDoorFailDialog.OnClickListener() {
                        @Override
                        public void onClick(OpenDoorFailDialog dialog) {
                            dialog.dismiss();
                            callWuye(mEntity.tel);
                        }
                    });
                }
                openDoorFailDialog.show();
            } else {
                if (!TextUtils.isEmpty(mEntity.tel)) {
                    new CommonDialog(this)
                            .setMessage("门禁异常，请联系物业")
                            .setLeftButton("取消", new CommonDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setRightButton("联系物业", new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            callWuye(mEntity.tel);
                        }
                    }).show();
                }
            }
        }
    }

    private void callWuye(final String tel) {
        // Asks before dialing; ACTION_DIAL only opens the dialer with the number filled in, so no
        // call permission is needed.
        new CommonDialog(this)
                .setMessage("拨打物业电话：" + tel)
                .setLeftButton("取消", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                }).setRightButton("拨打", new CommonDialog.OnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        }).show();
    }

    private void openDoorSuccess() {
        // close() runs first so ringing and any video stop before the dialog; confirming opens
        // MainActivity with action_index 0 and ends this screen.
        close();

        new CommonDialog(this)
                .setMessage("开门成功")
                .setLeftButton("确定", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();

                        Intent intent = new Intent(DoorMessageActivity.this, MainActivity.class);
                        intent.putExtra("action_index", 0);
                        startActivity(intent);
                        finish();
                    }
                }).show();
    }

    @Override
    public void finish() {
        // Overridden so every exit through finish(), including the push event and the dialogs,
        // tears down first.
        close();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also runs here for destruction that does not pass through finish().
        close();

        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeDoor(CloseDoorPushMessage message) {
        Timber.e("发送通知关闭开门等待");
        finish();
    }

    /**
     * Each resource is released and its field cleared, so repeated calls do nothing further. The
     * handler only loses its pending messages, so 开门 after the timeout can still poll.
     */
    private void close() {
        if (mHandler != null) {
            mHandler.removeMessages(1000);
            mHandler.removeMessages(2000);
            // Passing null clears every pending message and callback on this handler, the two
            // codes above included.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mVideoViewHelper != null) {
            mVideoViewHelper.onDestroy();
            mVideoViewHelper = null;
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the base handler, so the screen is left through the buttons, a
        // dialog or the push event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
