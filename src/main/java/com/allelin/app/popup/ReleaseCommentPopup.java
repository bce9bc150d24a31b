/*
 * Builds a bottom comment-entry popup with a text box and a send button, passing the trimmed text
 * to a listener and then closing. It enables soft-keyboard input with resize mode and slides in
 * with the bottom animation style. It dims the host activity while open, and the dismiss listener
 * restores full opacity.
 */
package com.allelin.app.popup;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActivity;

/**
 * 评论布局
 */
public class ReleaseCommentPopup extends PopupWindow {

    private EditText mEtComment;
    private TextView mTvSend;
    private BaseActivity mActivity;
    private OnSendListener mOnSendListener;

    public ReleaseCommentPopup(BaseActivity activity, OnSendListener listener) {
        this.mActivity = activity;
        this.mOnSendListener = listener;
        initView();
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.popup_release_comment, null, false);
        mEtComment = (EditText) view.findViewById(R.id.mEtComment);
        mTvSend = (TextView) view.findViewById(R.id.mTvSend);
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs both a listener and non-blank text. Whitespace-only input trims to
                // empty, so nothing is sent and the popup stays open.
                if (mOnSendListener != null) {
                    String comment = mEtComment.getText().toString().trim();
                    if (!TextUtils.isEmpty(comment)) {
                        mOnSendListener.onSend(comment);
                        dismiss();
                    }
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.white)));
        // INPUT_METHOD_NEEDED lets the edit box use the soft keyboard, and ADJUST_RESIZE resizes
        // the popup's window when the keyboard appears.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.BottomPopupStyle);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        mActivity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Dims after showing, the reverse of the welfare popup's order; either way the dismiss
     * listener undoes it.
     */
    public void show() {
        showAtLocation(mActivity.getRootView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    /**
     * Called only with non-empty, trimmed comment text.
     */
    public interface OnSendListener {
        void onSend(String comment);
    }

}
