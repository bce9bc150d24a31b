/*
 * Provides the phone-and-password sign-in screen and starts the GeTui push SDK when it is created.
 * Clicks go through onClick, which either runs login(), opens the user agreement page, or opens
 * RegisterActivity for a result in register or forgot-password mode. login() validates the inputs
 * and sends the request off the main thread. On success it enables push, saves the response data
 * as the user token and replaces itself with MainActivity. onActivityResult copies the phone and
 * password that RegisterActivity hands back into the two fields, so the user can sign in right
 * away.
 */
package com.allelin.app.ui.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.HttpController;
import com.allelin.app.push.MyPushService;
import com.allelin.app.ui.account.register.RegisterActivity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import qiu.niorgai.StatusBarCompat;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone input; login() reads it and onActivityResult fills it after registration or a password
     * reset.
     */
    private EditText mEtPhone;
    /**
     * Password input, read and filled the same way as the phone field.
     */
    private EditText mEtPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarCompat.translucentStatusBar(this);
        //初始化推送
        PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);
        mEtPhone = findViewById(R.id.mEtPhone);
        mEtPwd = findViewById(R.id.mEtPwd);
        findViewById(R.id.mTvLogin).setOnClickListener(this);
        findViewById(R.id.mTvRegister).setOnClickListener(this);
        findViewById(R.id.mTvForget).setOnClickListener(this);
        findViewById(R.id.mTvUserAgreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvUserAgreement:
                // Opens the agreement web page, with the title shown in the page header and the
                // URL taken from HttpController.
                H5Activity.start(this, "用户协议", HttpController.getUserPrivacyProtocol);
                break;
            case R.id.mTvLogin:
                login();
                break;
            case R.id.mTvRegister: {
                Intent intent = new Intent(this, RegisterActivity.class);
                // RegisterActivity reads "action", where true means register mode; request code
                // 1000 is the one onActivityResult checks for.
                intent.putExtra("action", true);
                startActivityForResult(intent, 1000);
            }
            break;
            case R.id.mTvForget: {
                Intent intent = new Intent(this, RegisterActivity.class);
                // The false value switches RegisterActivity to forgot-password mode; it shares
                // request code 1000, so both flows return their results the same way.
                intent.putExtra("action", false);
                startActivityForResult(intent, 1000);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: an empty phone, a badly formatted phone, then an empty password.
     * The first failure shows a toast and returns before any request is sent.
     */
    private void login() {
        String phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!ToolUtils.mobileFormat(phone)) {
            showToast("请输入正确的电话号码");
            return;
        }
        String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        // The loading dialog stays up until onRequestComplete dismisses it.
        showLoadDialog();
        // Sends the phone, password, device id, stored GeTui client id and the literal "1". The
        // request runs on the io scheduler and its result is delivered on the main thread.
        // bindToLifecycle ends the subscription along with the activity.
        getController().login(phone, pwd, getDeviceId_2(), SPUtils.getGeTuiId(this), "1")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<LoginEntity>() {
                    @Override
                    protected void onRequestComplete(LoginEntity entity) {
                        dismissLoadDialog();
                        // Only a non-null, successful response moves on; otherwise the screen
                        // stays as it is with the fields unchanged.
                        if (entity != null && entity.isSuccess()) {
                            // Push is turned on only once login has succeeded.
                            PushManager.getInstance().turnOnPush(getApplicationContext());
                            SPUtils.setUserToken(getApplicationContext(), entity.data);
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            // Finishing the activity keeps the login screen out of the back stack
                            // behind MainActivity.
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When RegisterActivity finishes without calling setResult, for example when the user
        // presses back, data is null and nothing is filled in.
        if (data == null) return;
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            String pwd = data.getStringExtra("pwd");
            if (!TextUtils.isEmpty(phone)) {
                mEtPhone.setText(phone);
                // Moves the cursor to the end of the text; an 11-character phone number puts it at
                // position 11.
                mEtPhone.setSelection(phone.length());
            }
            if (!TextUtils.isEmpty(pwd)) {
                mEtPwd.setText(pwd);
                mEtPwd.setSelection(pwd.length());
            }
        }

    }
}
