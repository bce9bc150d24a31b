/*
 * Settings screen that turns each tapped row into a navigation, a web page, a logout or an update
 * check. onCreate points every listed row at this activity, and onClick picks the action by view
 * id. Logout sends a request whose result is ignored, clears the stored token, opens the login
 * screen, turns off push, posts OutLoginEvent and closes itself. The update check compares the
 * fixed "1.0.8" with the server's versionName and, when the server is newer, shows a dialog that
 * opens the download link through an ACTION_VIEW intent.
 */
package com.allelin.app.ui.mine.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.event.OutLoginEvent;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.HttpController;
import com.allelin.app.ui.account.login.LoginActivity;
import com.allelin.app.ui.account.password.UpdatePasswordActivity;
import com.allelin.app.ui.door.DoorHomeEntity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.main.VersionEntity;
import com.allelin.app.ui.mine.friend.ShareFriendActivity;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView mTvUpdateVersion;

    /**
     * Launches the settings screen; the caller must pass a non-null context, since it is used
     * without a check.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        createActionBar().setTitleContent("设置").setLeftBack();

        // Every row uses this activity as its listener, so onClick tells them apart only by view
        // id.
        findViewById(R.id.mTvOutLogin).setOnClickListener(this);
        //修改密码
        findViewById(R.id.mTvUpdatePassword).setOnClickListener(this);
        //关于掌尚管家
        findViewById(R.id.mTvAbout).setOnClickListener(this);
        //帮助与使用指南
        findViewById(R.id.mTvFeedback).setOnClickListener(this);
        //用户协议
        findViewById(R.id.mTvUserAgreement).setOnClickListener(this);
        //版本更新
        mTvUpdateVersion = (TextView) findViewById(R.id.mTvUpdateVersion);
        // The shown version is a fixed literal, and checkVersion compares against the same
        // "1.0.8", so both must change together.
        mTvUpdateVersion.setText("v1.0.8");
        findViewById(R.id.mLayoutUpdateVersion).setOnClickListener(this);
        //推荐给好友
        findViewById(R.id.mTvShareFriend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall to default and do nothing.
        switch (v.getId()) {
            case R.id.mTvOutLogin:
                //退出
                outLogin();
                break;
            case R.id.mTvUpdatePassword:
                //修改密码
                UpdatePasswordActivity.start(this);
                break;
            case R.id.mTvAbout:
                //关于掌尚管家
                H5Activity.start(this, "关于掌尚管家", HttpController.getBaseUrl() + "api/danyeApi/about.html");
                break;
            case R.id.mTvFeedback:
                //帮助与使用指南
                H5Activity.start(this, "帮助与使用指南", HttpController.getBaseUrl() + "api/danyeApi/help/type/1.html");
                break;
            case R.id.mTvUserAgreement:
                //用户协议
                H5Activity.start(this, "用户协议", HttpController.getUserPrivacyProtocol);
                break;
            case R.id.mTvShareFriend:
                //推荐给好友
                ShareFriendActivity.start(this);
                break;
            case R.id.mLayoutUpdateVersion:
                //版本更新
                checkVersion();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void outLogin() {
        //请求结果不做处理
        App.getInstance().getController().getApiServer().getDoorHomeData("0", "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<DoorHomeEntity>(false) {
                    // Left empty, so the response is discarded and the rest of logout never waits
                    // for it.
                    @Override
                    protected void onRequestComplete(DoorHomeEntity doorHomeEntity) {

                    }
                });

        // From here on logout runs immediately after the request is subscribed, whether or not
        // that request succeeds.
        SPUtils.clearUserToken(this);
        startActivity(new Intent(this, LoginActivity.class));

        PushManager.getInstance().turnOffPush(getApplicationContext());

        EventBus.getDefault().post(new OutLoginEvent());

        // Closing settings leaves the freshly started login screen on top.
        finish();
    }

    /**
     * 检测新版本
     */
    private void checkVersion() {
        // The request runs on the io scheduler and the result is handled on the main thread, so
        // the toast and dialog run on the UI thread.
        getController().checkVersion().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<VersionEntity>() {
                    @Override
                    protected void onRequestComplete(VersionEntity versionEntity) {
                        // A null or unsuccessful response shows nothing at all.
                        if (versionEntity != null && versionEntity.isSuccess()) {
                            VersionEntity mEntity = versionEntity.data;
                            if (mEntity != null) {
                                String versionName = mEntity.versionName;
                                // Only a result of -1 opens the download dialog; 0, 1 or any other
                                // value is reported as already up to date.
                                int result = ToolUtils.compareVersion(getApplicationContext(), "1.0.8", versionName);
                                if (result == -1) {
                                    //小于新版本
                                    showDownloadDialog(mEntity);
                                } else {
                                    //不更新
                                    showToast("已经是最新版本");
                                }
                            } else {
                                // A successful response with no data is also treated as up to
                                // date.
                                showToast("已经是最新版本");
                            }
                        }
                    }
                });
    }

    /**
     * 版本更新对话框
     */
    private void showDownloadDialog(final VersionEntity mEntity) {
        // The dialog shows the server's desc as its message and has no title.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mEntity.desc);

        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Only a non-empty link starting with "http" (which also covers "https") is
                    // opened; any other link just closes the dialog.
                    if (!TextUtils.isEmpty(mEntity.downloadUrl) && mEntity.downloadUrl.startsWith("http")) {
                        Uri uri = Uri.parse(mEntity.downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Failures from parsing or from startActivity, such as no app handling the
                    // link, are printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
