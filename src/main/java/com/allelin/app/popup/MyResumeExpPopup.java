/*
 * Bottom input popup for adding or editing one resume experience entry. show() notifies the
 * listener, shows the popup at the bottom of the activity's root view and then dims the window.
 * updateExp prefills the text and records which entry is being edited before showing. Send passes
 * the trimmed text and that position to onSend, then resets both and dismisses. Dismissal restores
 * the window and calls onDismiss.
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

public class MyResumeExpPopup extends PopupWindow {
    private BaseActivity mActivity;
    private EditText mEtContent;
    private OnSendListener mOnSendListener;
    private TextView mTvSend;
    /**
     * Stays -1 until updateExp sets a position. It returns to -1 only after a successful send, so
     * a dismiss by other means keeps it for the next show().
     */
    private int mPosition = -1;

    public MyResumeExpPopup(BaseActivity activity, OnSendListener sendListener) {
        mActivity = activity;
        mOnSendListener = sendListener;
        initView();
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.popup_my_resume_exp, null, false);
        mEtContent = view.findViewById(R.id.mEtContent);
        mTvSend = view.findViewById(R.id.mTvSend);
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSendListener != null) {
                    String content = mEtContent.getText().toString().trim();
                    // Blank or whitespace-only text is ignored: nothing is sent and the popup
                    // stays open.
                    if (!TextUtils.isEmpty(content)) {
                        mOnSendListener.onSend(content, mPosition);
                        mEtContent.setText("");
                        mPosition = -1;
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
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.BottomPopupStyle);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                if (mOnSendListener != null) {
                    mOnSendListener.onDismiss();
                }
            }
        });
    }

    /**
     * For editing: the caller supplies the existing text and its position, which onSend later
     * receives unchanged.
     */
    public void updateExp(String content, int position) {
        mPosition = position;
        mEtContent.setText(content);
        show();
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void show() {
        // onShow fires before the popup is on screen. Dimming is done here after showing because
        // showAtLocation is not overridden in this class.
        if (mOnSendListener != null) {
            mOnSendListener.onShow();
        }
        showAtLocation(mActivity.getRootView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    public interface OnSendListener {
        void onSend(String content, int position);

        void onShow();

        void onDismiss();
    }
}
