/*
 * Serves as both the registration screen and the forgot-password screen, chosen by the boolean
 * "action" extra. getSmsCode requests a verification code. When the request succeeds, it starts a
 * 120-second countdown on the code button, driven by delayed Handler messages that share the
 * loopCount field. Submit routes to register() or forget(). Each one validates the inputs, sends
 * the phone, password, device id and code, and on success returns RESULT_OK with the phone and
 * password to the caller. onDestroy clears pending Handler messages so the countdown stops with
 * the activity.
 */
package com.allelin.app.ui.account.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterActivity extends BaseActionBarActivity implements View.OnClickListener {


    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private TextView mTvGetCode;
    /**
     * Seconds left on the code countdown. It is set to 120 when a code is sent and decremented
     * once per Handler message; the button is enabled again once it reaches 0.
     */
    private int loopCount = 0;
    /**
     * The default of true matches getBooleanExtra's fallback below, so a launch with no extra
     * opens in register mode.
     */
    private boolean isRegister = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        isRegister = getIntent().getBooleanExtra("action", true);
        createActionBar().setLeftBack();
        if (isRegister) setTitleContent("注册");
        else setTitleContent("忘记密码");
        findViewById(R.id.mTvGetCode).setOnClickListener(this);
        findViewById(R.id.mTvSubmit).setOnClickListener(this);
        findViewById(R.id.mTvSubmit).setOnClickListener(this);
        mEtPhone = findViewById(R.id.mEtPhone);
        mTvGetCode = findViewById(R.id.mTvGetCode);
        mEtCode = findViewById(R.id.mEtCode);
        mEtPwd = findViewById(R.id.mEtPwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvGetCode:
                getSmsCode();
                break;
            case R.id.mTvSubmit:
                // The same submit button posts to a different endpoint depending on the mode
                // chosen at creation.
                if (isRegister) register();
                else forget();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the current SMS request's observer so that a repeated request can dispose of one that
     * is still pending.
     */
    private BaseResultObserver<VerifyCodeEntity> mObserverSms = null;

    private void getSmsCode() {
        String phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!ToolUtils.mobileFormat(phone)) {
            showToast("请输入正确的电话号码");
            return;
        }
        showLoadDialog(false);
        ToolUtils.hideKeyboard(this, mEtPhone);
        // Disposing a pending observer stops its callback from starting a second countdown
        // alongside the new one.
        if (mObserverSms != null) {
            if (!mObserverSms.isDisposed()) {
                mObserverSms.dispose();
                mObserverSms = null;
            }
        }
        mObserverSms = new BaseResultObserver<VerifyCodeEntity>() {
            @Override
            protected void onRequestComplete(VerifyCodeEntity entity) {
                dismissLoadDialog();
                // On failure the button stays enabled, so the user can ask for a new code at once.
                if (entity == null || !entity.isSuccess()) return;
                showToast(entity.data.msg);
                // Starting at 120, the button shows "120s"; the first message, one second later,
                // drops it to 119.
                loopCount = 120;
                mTvGetCode.setText(loopCount + "s");
                mTvGetCode.setEnabled(false);
                //开启验证码倒计时
                mHandler.sendEmptyMessageDelayed(1000, 1000);
            }
        };
        // The request runs on the io scheduler and the callback on the main thread, which is
        // needed because it touches mTvGetCode and posts to mHandler.
        getController().sendSms(phone)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(mObserverSms);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Each
     * message reschedules the next one a second later until the count runs out. Tracing the end:
     * at loopCount 1 the decrement gives 0, so the else branch restores the label and enables the
     * button, after 120 messages in all.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the base class's mContext is null, the tick returns without rescheduling, which
            // ends the countdown.
            if (mContext == null) return;
            loopCount--;
            if (loopCount > 0) {
                mTvGetCode.setText(loopCount + "s");
                mHandler.sendEmptyMessageDelayed(1000, 1000);
            } else {
                mTvGetCode.setText("获取验证码");
                mTvGetCode.setEnabled(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing every queued message before destruction stops further ticks from updating the
        // views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Validates phone, then the trimmed code, then password, in that order. Unlike getSmsCode it
     * checks only that the phone is non-empty.
     */
    private void register() {
        final String phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        final String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        final String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        showLoadDialog();
        // Sends phone, password, device id and code to the register endpoint; the threading and
        // lifecycle binding match getSmsCode.
        getController().register(phone, pwd, getDeviceId_2(), code).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        dismissLoadDialog();
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                            // The result carries the phone and password under the "phone" and
                            // "pwd" keys, which LoginActivity reads to fill its fields.
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            intent.putExtra("pwd", pwd);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Same flow as register(), but here the phone is trimmed and the code is not, and the request
     * goes to the forget endpoint.
     */
    private void forget() {
        final String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        final String code = mEtCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        final String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        showLoadDialog();
        // Sends the same four values as register(), to the forget endpoint.
        getController().forget(phone, pwd, getDeviceId_2(), code).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        dismissLoadDialog();
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                            // The result uses the same keys as registration, so LoginActivity
                            // handles both modes through one onActivityResult path.
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            intent.putExtra("pwd", pwd);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }


}
