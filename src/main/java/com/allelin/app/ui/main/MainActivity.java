/*
 * Hosts the app's five bottom tabs over a ViewPager and handles launches that ask it to open the
 * door screen or jump to a tab. onCreate sets window flags to wake the device and show over the
 * lock screen, registers with EventBus and the push SDK, builds the pages and selects the door
 * tab. It then either handles a door request or runs a chain that asks for location, then for
 * storage, camera and audio permissions, then checks the server for a newer version. Later
 * launches reach openDoor through onNewIntent, and every tab change goes through onClick, which
 * also retries sending the push client id until one request succeeds. An OutLoginEvent closes the
 * screen.
 */
package com.allelin.app.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.igexin.sdk.PushManager;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.adapter.ViewPagerFragmentAdapter;
import com.allelin.app.base.activity.BaseActivity;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.event.OutLoginEvent;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.push.MyPushService;
import com.allelin.app.push.PushIntentService;
import com.allelin.app.ui.account.login.LoginActivity;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.door.DoorHomeEntity;
import com.allelin.app.ui.door.DoorHomeFragment;
import com.allelin.app.ui.door.message.DoorMessageActivity;
import com.allelin.app.ui.fresh.FreshHomeFragment;
import com.allelin.app.ui.home.HomeFragment;
import com.allelin.app.ui.mine.MineFragment;
import com.allelin.app.ui.service.ServiceFragment;
import com.allelin.app.utils.BaiduLocation;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; a boolean true asks openDoor to wake the device, unlock it and start
     * DoorMessageActivity.
     */
    public static final String ACTION_OPEN_DOOR = "action_open_door";
    /**
     * Intent extra key holding a tab position from 0 to 4; openDoor ignores other values.
     */
    public static final String ACTION_INDEX = "action_index";

    private TextView mTvHome;
    private TextView mTvService;
    private TextView mTvMall;
    private TextView mTvMine;
    private TextView mTvOpenDoor;

    private ViewPager mViewPager;
    /**
     * Holds the resource id of the selected tab view, not a page index; Android resource ids are
     * non-zero, so the first onClick passes the same-tab guard.
     */
    private int mCurrentTabId = 0;
    /**
     * Created on the first unlock in openDoor and reused afterwards; onDestroy re-enables the
     * keyguard through it.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //亮屏并显示在锁屏之上
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Assigning the flags replaces any existing ones, so the window keeps the screen on,
            // shows above the lock screen, turns the screen on and dismisses a non-secure
            // keyguard.
            params.flags = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.setAttributes(params);
        }
        setContentView(R.layout.activity_main);
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PushManager.getInstance().turnOnPush(getApplicationContext());
        mTvHome = findViewById(R.id.mTvHome);
        mTvService = findViewById(R.id.mTvService);
        mTvMall = findViewById(R.id.mTvMall);
        mTvMine = findViewById(R.id.mTvMine);
        mTvOpenDoor = findViewById(R.id.mTvOpenDoor);
        mViewPager = findViewById(R.id.mViewPager);
        mTvHome.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mTvMall.setOnClickListener(this);
        mTvMine.setOnClickListener(this);
        mTvOpenDoor.setOnClickListener(this);

        PushManager.getInstance().initialize(getApplicationContext(), MyPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);

        // The pages must exist before onClick calls setCurrentItem.
        addViewPagerFragment();
        // Selects the door page as the starting tab, which also triggers the first push-id send
        // attempt.
        onClick(mTvOpenDoor);
        Intent intent = getIntent();
        // A door launch skips permissionLocation, and with it the whole permission and
        // version-check chain, for this creation.
        if (intent != null && intent.hasExtra(ACTION_OPEN_DOOR)) {
            openDoor(intent);
        } else {
            permissionLocation();
        }
        // Runs after either branch, so the notification prompt appears on each creation while
        // notifications stay off.
        notification();
    }

    private void addViewPagerFragment() {
        // List order fixes the page positions: 0 home, 1 service, 2 FreshHomeFragment for the mall
        // tab, 3 mine, 4 door. onClick and openDoor both rely on these positions.
        List<BaseFragment> mFragments = new ArrayList<>();
        mFragments.add(new HomeFragment());
        mFragments.add(new ServiceFragment());
        mFragments.add(new FreshHomeFragment());
        mFragments.add(new MineFragment());
        mFragments.add(new DoorHomeFragment());
        ViewPagerFragmentAdapter mPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragments, null);
        mViewPager.setAdapter(mPagerFragmentAdapter);
        //缓存页面数量
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    /**
     * Only when the system reports notifications as disabled for the app, this shows a dialog
     * whose confirm button opens a settings screen.
     */
    private void notification() {
        boolean enable = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enable) {
            new CommonDialog(this)
                    .setMessage("请在“通知”中打开通知权限")
                    .setLeftButton("确定", new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // The settings intent differs by API level. Level 26 and up names the
                            // package through android.provider.extra.APP_PACKAGE, and 21 to 25
                            // through app_package and app_uid. Older versions fall back to the app
                            // details page addressed by a package URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            } else if (Build.VERSION.SDK_INT >= 21) {
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            } else {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                            startActivity(intent);
                        }
                    })
                    .setRightButton("取消", new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles extras delivered to the already running activity, using the same door and tab
        // logic as onCreate.
        openDoor(intent);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void openDoor(Intent intent) {
        // ACTION_OPEN_DOOR takes precedence: if the extra is present but false, nothing happens
        // and ACTION_INDEX is not read.
        if (intent != null && intent.hasExtra(ACTION_OPEN_DOOR)) {
            boolean action_open_door = intent.getBooleanExtra(ACTION_OPEN_DOOR, false);
            if (action_open_door) {
                LoginEntity loginEntity = SPUtils.getUserToken(getApplicationContext());
                // Without a stored uid the door flow stops here: the login screen opens and this
                // activity finishes.
                if (loginEntity == null || TextUtils.isEmpty(loginEntity.uid)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    return;
                }
                PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and the lock is released
                // on the next line, so the screen is woken rather than held on.
                PowerManager.WakeLock mWakelock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                mWakelock.acquire(10 * 60 * 1000L /*10 minutes*/);
                mWakelock.release();
                Timber.e("点亮屏幕");
                //解锁
                String KEYGUARD_SERVICE = Context.KEYGUARD_SERVICE;
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                // Reuses one keyguard lock across door requests so onDestroy can re-enable the
                // keyguard it disabled.
                if (mKeyguardLock == null) {
                    mKeyguardLock = keyguardManager.newKeyguardLock("unLock");
                }
                mKeyguardLock.disableKeyguard();
                Timber.e("解锁");
                Intent intent1 = new Intent(this, DoorMessageActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        } else if (intent != null && intent.hasExtra(ACTION_INDEX)) {
            // A missing extra gives -1, which, like any value outside 0 to 4, matches no case and
            // leaves the tab unchanged.
            int index = intent.getIntExtra(ACTION_INDEX, -1);
            switch (index) {
                case 0:
                    onClick(mTvHome);
                    break;
                case 1:
                    onClick(mTvService);
                    break;
                case 2:
                    onClick(mTvMall);
                    break;
                case 3:
                    onClick(mTvMine);
                    break;
                case 4:
                    onClick(mTvOpenDoor);
                    break;
            }
        }
    }

    public void toHomePage() {
        onClick(mTvHome);
    }

    @Override
    public void onClick(View v) {
        // Tapping the selected tab again does nothing, including no push-id attempt.
        if (mCurrentTabId == v.getId()) {
            return;
        }
        mCurrentTabId = v.getId();
        // All five tabs are reset to the unselected icon and colour before the chosen one is
        // highlighted.
        mTvHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_home_false, 0, 0);
        mTvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_false, 0, 0);
        mTvMall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mall_false, 0, 0);
        mTvMine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mine_false, 0, 0);
        mTvOpenDoor.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_open_door_false, 0, 0);
        mTvHome.setTextColor(getColorRes(R.color.color_main_tab_false));
        mTvService.setTextColor(getColorRes(R.color.color_main_tab_false));
        mTvMall.setTextColor(getColorRes(R.color.color_main_tab_false));
        mTvMine.setTextColor(getColorRes(R.color.color_main_tab_false));
        mTvOpenDoor.setTextColor(getColorRes(R.color.color_main_tab_false));
        // Each case sets the status bar colour, highlights its tab and jumps the pager to the
        // matching position without a scroll animation; the door tab uses its own status bar
        // colour.
        switch (v.getId()) {
            case R.id.mTvHome:
                StatusBarCompat.setStatusBarColor(this, getColorRes(R.color.colorPrimary));
                mTvHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_home_true, 0, 0);
                mTvHome.setTextColor(getColorRes(R.color.colorBlue));
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.mTvService:
                StatusBarCompat.setStatusBarColor(this, getColorRes(R.color.colorPrimary));
                mTvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_true, 0, 0);
                mTvService.setTextColor(getColorRes(R.color.colorBlue));
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.mTvMall:
                StatusBarCompat.setStatusBarColor(this, getColorRes(R.color.colorPrimary));
                mTvMall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mall_true, 0, 0);
                mTvMall.setTextColor(getColorRes(R.color.colorBlue));
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.mTvMine:
                StatusBarCompat.setStatusBarColor(this, getColorRes(R.color.colorPrimary));
                mTvMine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mine_true, 0, 0);
                mTvMine.setTextColor(getColorRes(R.color.colorBlue));
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.mTvOpenDoor:
                StatusBarCompat.setStatusBarColor(this, getColorRes(R.color.color_1C3C55));
                mTvOpenDoor.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_open_door_true, 0, 0);
                mTvOpenDoor.setTextColor(getColorRes(R.color.colorBlue));
                mViewPager.setCurrentItem(4, false);
                break;
        }
        // Runs after every real tab change, and returns at once once the id has been sent
        // successfully.
        postGetuiCide();
    }

    /**
     * First step of the startup chain. Whether location is granted or denied, permissionCheck
     * follows, so checkVersion is reached either way.
     */
    private void permissionLocation() {
        RTPermission.Builder builder = new RTPermission.Builder();
        builder.permissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,//定位粗略权限
                Manifest.permission.ACCESS_FINE_LOCATION//定位精准权限
        );
        builder.start(this, new OnPermissionResultListener() {
            @Override
            public void onAllGranted(String[] permissions) {
                BaiduLocation.getInstance().getCurrentLocation(MainActivity.this, new BaiduLocation.LocationResultListener() {
                    @Override
                    public void onResult(BDLocation bdLocation) {

                    }
                });
                permissionCheck();
            }

            @Override
            public void onDeined(String[] permissions) {
                permissionCheck();
            }
        });
    }

    /**
     * Second step: requests storage, camera and audio together and continues to checkVersion
     * whatever the outcome.
     */
    private void permissionCheck() {
        RTPermission.Builder builder = new RTPermission.Builder();
        builder.permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        );
        builder.start(this, new OnPermissionResultListener() {
            @Override
            public void onAllGranted(String[] permissions) {
                checkVersion();
            }

            @Override
            public void onDeined(String[] permissions) {
                checkVersion();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen instead of finishing, so the activity and its pages stay
        // alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the keyguard that openDoor disabled; the lock is null when no door request ran.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void toServiceFragment() {
        onClick(mTvService);
    }

    /**
     * Runs the request on an io thread and delivers the result on the main thread, where the
     * dialog can be shown.
     */
    private void checkVersion() {
        getController().checkVersion()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<VersionEntity>() {
                    @Override
                    protected void onRequestComplete(VersionEntity response) {
                        if (response != null && response.isSuccess()) {
                            VersionEntity mEntity = response.data;
                            // The dialog shows only for a successful response carrying data, and
                            // only when ToolUtils.compareVersion returns -1 for the fixed string
                            // 1.0.8 against the server's versionName.
                            if (mEntity != null && -1 == ToolUtils.compareVersion(getApplicationContext(), "1.0.8", mEntity.versionName)) {
                                showDownloadDialog(mEntity);
                            }
                        }
                    }
                });
    }

    /**
     * Back and outside taps cannot dismiss the dialog, so the user must choose download or cancel.
     */
    private void showDownloadDialog(final VersionEntity mEntity) {
        new AlertDialog.Builder(this)
                .setMessage(mEntity.desc)
                .setCancelable(false)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Opens only URLs starting with http, through ACTION_VIEW; any
                            // exception from starting the viewer is caught and printed.
                            if (!TextUtils.isEmpty(mEntity.downloadUrl) && mEntity.downloadUrl.startsWith("http")) {
                                Uri uri = Uri.parse(mEntity.downloadUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                MainActivity.this.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Starts true and is cleared only after a successful send, so each later tab change retries
     * until one succeeds.
     */
    private boolean isSendPushId = true;

    /**
     * Sends the stored push client id through getDoorHomeData with "0" as the first argument; it
     * is skipped when no user token is stored.
     */
    private void postGetuiCide() {
        if (!isSendPushId) {
            return;
        }
        if (SPUtils.getUserToken(this) == null) {
            return;
        }
        App.getInstance().getController().getApiServer().getDoorHomeData("0", SPUtils.getGeTuiId(this))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<DoorHomeEntity>() {
                    @Override
                    protected void onRequestComplete(DoorHomeEntity response) {
                        if (response != null && response.isSuccess()) {
                            isSendPushId = false;
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOutLogin(OutLoginEvent event) {
        finish();
    }
}
