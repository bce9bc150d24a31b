/*
 * Provides a change-password screen with old and new password fields and one submit button. Submit
 * checks that neither field is empty, then calls the controller's updatePassword on the io
 * scheduler and handles the result on the main thread. On success the server's message is shown as
 * a toast and the screen closes; otherwise it stays open with the inputs kept.
 */
package com.allelin.app.ui.account.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdatePasswordActivity extends BaseActionBarActivity {

    /**
     * Convenience launcher; it needs no extras, so any Context can open the screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UpdatePasswordActivity.class));
    }

    private EditText mEtOldPassword;//旧密码
    private EditText mEtNewPassword;//新密码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // Sets the action bar title and a back button that closes the screen.
        createActionBar().setTitleContent("修改密码").setLeftBack();
        mEtOldPassword = findViewById(R.id.mEtOldPassword);
        mEtNewPassword = findViewById(R.id.mEtNewPassword);
        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old password is checked first, so when both fields are empty only the
                // old-password toast is shown.
                String oldPwd = mEtOldPassword.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    showToast("请输入旧密码");
                    return;
                }
                String newPwd = mEtNewPassword.getText().toString();
                if (TextUtils.isEmpty(newPwd)) {
                    showToast("请输入新密码");
                    return;
                }
                // The loading dialog is dismissed in onRequestComplete, whatever the outcome.
                showLoadDialog();
                // bindToLifecycle drops the subscription if the activity is destroyed while the
                // request is in flight.
                getController().updatePassword(oldPwd, newPwd).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new BaseResultObserver<CommEntity<String>>() {
                            @Override
                            protected void onRequestComplete(CommEntity<String> entity) {
                                dismissLoadDialog();
                                if (entity != null && entity.isSuccess()) {
                                    // Shows the response's data string, the server's message,
                                    // before closing.
                                    showToast(entity.data);
                                    finish();
                                }
                            }
                        });
            }
        });
    }
}
