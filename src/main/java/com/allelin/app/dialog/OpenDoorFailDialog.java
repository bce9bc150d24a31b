package com.allelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.allelin.app.R;

/**
 * Full-width failure dialog with a main message, a second text line set through setPwd, a left
 * button and an optional right button. Like CommonDialog, it starts non-cancellable by the back
 * key and by outside taps until setCancelableOnTouchOutside(true). Its setters return the dialog
 * for chaining, and its listeners receive the dialog but never dismiss it. Unlike CommonDialog,
 * show has no isShowing guard and simply defers to Dialog.
 */
public class OpenDoorFailDialog extends Dialog {

    private TextView mTvMessage = null;
    private TextView mTvLeft = null;
    private TextView mTvRight = null;
    private TextView mTvMessagePwd = null;

    private View mViewBtnLine = null;

    public OpenDoorFailDialog(@NonNull Activity context) {
        super(context, R.style.CommonDialogStyle);
        initView(context);
    }

    private void initView(Activity context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_open_door_fail, null, false);
        setContentView(rootView);
        mTvMessage = (TextView) rootView.findViewById(R.id.mTvMessage);
        mTvMessagePwd = (TextView) rootView.findViewById(R.id.mTvMessagePwd);
        mTvLeft = (TextView) rootView.findViewById(R.id.mTvLeft);
        mTvRight = (TextView) rootView.findViewById(R.id.mTvRight);
        mViewBtnLine = rootView.findViewById(R.id.mViewBtnLine);
        // Back key and outside taps stay disabled until setCancelableOnTouchOutside enables both.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Widens the window to the full screen width, with the height following the content.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        setCancelable(cancelableOnTouchOutside);
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }

    public OpenDoorFailDialog setMessage(String msg) {
        mTvMessage.setText(msg);
        return this;
    }

    /**
     * Fills the second line, kept apart from the main message; no visibility is changed here.
     */
    public OpenDoorFailDialog setPwd(String pwdMsg) {
        mTvMessagePwd.setText(pwdMsg);
        return this;
    }

    public OpenDoorFailDialog setLeftButton(String btnStr, final OpenDoorFailDialog.OnClickListener onClickListener) {
        mTvLeft.setText(btnStr);
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click does nothing and the dialog stays open.
                if (onClickListener != null) {
                    onClickListener.onClick(OpenDoorFailDialog.this);
                }
            }
        });
        return this;
    }

    public OpenDoorFailDialog setRightButton(String btnStr, final OpenDoorFailDialog.OnClickListener onClickListener) {
        // The right button and its divider become visible on this call and are not hidden again by
        // any method.
        mTvRight.setVisibility(View.VISIBLE);
        mViewBtnLine.setVisibility(View.VISIBLE);
        mTvRight.setText(btnStr);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(OpenDoorFailDialog.this);
                }
            }
        });
        return this;
    }

    @Override
    public void show() {
        // Calls Dialog.show directly, with no check for an already visible dialog.
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnClickListener {
        void onClick(OpenDoorFailDialog dialog);
    }

}
