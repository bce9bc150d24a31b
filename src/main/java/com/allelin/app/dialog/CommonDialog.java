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
 * Full-width confirmation dialog with a message, a left button and an optional right button whose
 * divider appears only after setRightButton. It starts non-cancellable by the back key and by
 * outside taps, and setCancelableOnTouchOutside switches both together. Button clicks hand the
 * dialog to the listener but never dismiss it, so the listener must do that. Setters return the
 * dialog for chaining.
 */
public class CommonDialog extends Dialog {

    private TextView mTvMessage = null;
    private TextView mTvLeft = null;
    private TextView mTvRight = null;

    private View mViewBtnLine = null;

    public CommonDialog(@NonNull Activity context) {
        super(context, R.style.CommonDialogStyle);
        initView(context);
    }

    private void initView(Activity context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null, false);
        setContentView(rootView);
        mTvMessage = (TextView) rootView.findViewById(R.id.mTvMessage);
        mTvLeft = (TextView) rootView.findViewById(R.id.mTvLeft);
        mTvRight = (TextView) rootView.findViewById(R.id.mTvRight);
        mViewBtnLine = rootView.findViewById(R.id.mViewBtnLine);
        // Back key and outside taps are both off until setCancelableOnTouchOutside(true).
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

    public CommonDialog setMessage(String msg) {
        mTvMessage.setText(msg);
        return this;
    }

    public CommonDialog setLeftButton(String btnStr, final CommonDialog.OnClickListener onClickListener) {
        mTvLeft.setText(btnStr);
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click does nothing and the dialog stays open.
                if (onClickListener != null) {
                    onClickListener.onClick(CommonDialog.this);
                }
            }
        });
        return this;
    }

    public CommonDialog setRightButton(String btnStr, final CommonDialog.OnClickListener onClickListener) {
        // The right button and its divider become visible here and no method hides them again.
        mTvRight.setVisibility(View.VISIBLE);
        mViewBtnLine.setVisibility(View.VISIBLE);
        mTvRight.setText(btnStr);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(CommonDialog.this);
                }
            }
        });
        return this;
    }

    @Override
    public void show() {
        // Guards against showing an already visible dialog a second time.
        if (!this.isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnClickListener {
        void onClick(CommonDialog dialog);
    }

}
