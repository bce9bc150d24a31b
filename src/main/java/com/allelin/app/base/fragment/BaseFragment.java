/*
 * Fragment base built on RxFragment that inflates its layout once and passes the root to
 * subclasses through onFragmentCreated. It adds helpers for toasts, resources, the device id, the
 * API service and one loading dialog per fragment. Subclasses supply setLayoutId and
 * onFragmentCreated. The root view is cached across view recreations, and findViewById searches
 * that cached root. The loading dialog is created lazily against the host activity and dismissed
 * in onDestroy.
 */
package com.allelin.app.base.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.allelin.app.App;
import com.allelin.app.dialog.LoadDialog;
import com.allelin.app.net.ApiServer;
import com.allelin.app.utils.ToolUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    protected Context mContext = null;
    private LoadDialog mLoadDialog = null;

    private View mRootView = null;

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; later calls, for example when the view is recreated,
        // return the same root and keep its widget state.
        if (mRootView == null) {
            mRootView = inflater.inflate(setLayoutId(), container, false);
        }
        return mRootView;
    }

    public abstract int setLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFragmentCreated(view, savedInstanceState);
    }

    public abstract void onFragmentCreated(View rootView, Bundle savedInstanceState);

    /**
     * Must be called after onCreateView, since before it mRootView is null.
     */
    public <T extends View> T findViewById(int res) {
        return mRootView.findViewById(res);
    }

    public void showToast(CharSequence charSequence) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(charSequence)) {
            Toast.makeText(getContext(), charSequence, Toast.LENGTH_SHORT).show();
        }
    }

    public int getColorRes(@ColorRes int colorInt) {
        return ContextCompat.getColor(getContext(), colorInt);
    }

    public Drawable getDrawableRes(@DrawableRes int drawableInt) {
        return ContextCompat.getDrawable(getContext(), drawableInt);
    }

    public String getDeviceId() {
        return ToolUtils.getDeviceId(getContext());
    }


    public ApiServer getController() {
        return App.getInstance().getController().getApiServer();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the base teardown, and the context saved in onAttach is
        // dropped last.
        dismissLoadDialog();
        super.onDestroy();
        mContext = null;
    }

    /**
     * Overloads default to an empty message, which hides the dialog's text, and to not cancellable
     * by touch.
     */
    public void showLoadDialog() {
        showLoadDialog("", false);
    }

    public void showLoadDialog(String msg) {
        showLoadDialog(msg, false);
    }

    public void showLoadDialog(boolean onTouchable) {
        showLoadDialog("", onTouchable);
    }

    public void showLoadDialog(String msg, boolean onTouchable) {
        FragmentActivity parentActivity = getActivity();
        // Does nothing while detached. The dialog is built once and reused; if it is already
        // showing, the new message and touch setting are ignored.
        if (parentActivity == null) return;
        if (mLoadDialog == null) {
            mLoadDialog = new LoadDialog(parentActivity);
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
