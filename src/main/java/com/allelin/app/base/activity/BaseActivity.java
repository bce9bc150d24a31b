package com.allelin.app.base.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.allelin.app.App;
import com.allelin.app.dialog.LoadDialog;
import com.allelin.app.net.ApiServer;
import com.allelin.app.utils.ToolUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * The activity twin of BaseFragment: toasts, the loading dialog, resources and the api.
 */
public class BaseActivity extends RxAppCompatActivity {

    protected Context mContext = null;
    private LoadDialog mLoadDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * The content view of this activity, the anchor for popups.
     */
    public View getRootView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Null or empty text shows nothing.
     */
    public void showToast(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            Toast.makeText(this, charSequence, Toast.LENGTH_SHORT).show();
        }
    }

    public int getColorRes(@ColorRes int colorInt) {
        return ContextCompat.getColor(this, colorInt);
    }

    public Drawable getDrawableRes(@DrawableRes int drawableInt) {
        return ContextCompat.getDrawable(this, drawableInt);
    }

    public String getDeviceId_2() {
        return ToolUtils.getDeviceId(this);
    }

    public ApiServer getController() {
        return App.getInstance().getController().getApiServer();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so no loading dialog stays on screen after the activity is gone.
        dismissLoadDialog();
        super.onDestroy();
        // Cleared after super; subclass code that runs later sees null.
        mContext = null;
    }

    public void showLoadDialog() {
        showLoadDialog("", false);
    }

    public void showLoadDialog(String msg) {
        showLoadDialog(msg, false);
    }

    public void showLoadDialog(boolean onTouchable) {
        showLoadDialog("", onTouchable);
    }

    /**
     * One dialog is reused per activity, and if it is already showing, the new message and touch
     * flag are ignored.
     */
    public void showLoadDialog(String msg, boolean onTouchable) {
        if (mLoadDialog == null) {
            mLoadDialog = new LoadDialog(this);
        }
        if (!mLoadDialog.isShowing()) {
            mLoadDialog.setMessage(msg);
            mLoadDialog.setCancelableOnTouchOutside(onTouchable);
            mLoadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }
}
