/*
 * Bottom popup that asks for a phone number and hands it, once checked, to a listener supplied by
 * the caller. The constructor builds the view once. show() clears the field and places the popup
 * at the bottom of the activity's root view. The showAtLocation override dims the activity window,
 * and the dismiss listener restores full opacity and hides the keyboard. A valid number does not
 * close the popup, so the listener decides when to dismiss.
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
import com.allelin.app.utils.ToolUtils;

/**
 * <desc> 教培报名输入手机号码
 */
public class EducationSignUpPopup extends PopupWindow {
    private BaseActivity mActivity;
    private OnClickListener mOnClickListener;
    private EditText mEtTel;
    private String title;

    public EducationSignUpPopup(BaseActivity activity, String title, OnClickListener onClickListener) {
        mActivity = activity;
        this.title = title;
        mOnClickListener = onClickListener;
        initView();
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.popup_education_sign_up, null, false);
        setContentView(view);
        TextView mTvTitle = view.findViewById(R.id.mTvTitle);
        mTvTitle.setText(title);
        mEtTel = view.findViewById(R.id.mEtTel);

        view.findViewById(R.id.mTvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the button does nothing, not even the validation toasts.
                if (mOnClickListener != null) {
                    String tel = mEtTel.getText().toString().trim();
                    // The trimmed text is checked in two steps: "   " becomes empty and gets the
                    // enter-number toast, while a non-empty value that ToolUtils.mobileFormat
                    // rejects gets the invalid-number toast.
                    if (!TextUtils.isEmpty(tel)) {
                        if (ToolUtils.mobileFormat(tel)) {
                            mOnClickListener.onClick(tel);
                        } else {
                            mActivity.showToast("请输入正确的手机号码");
                        }
                    } else {
                        mActivity.showToast("请输入手机号码");
                    }
                }
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, together with INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE below, lets the
        // EditText take typing from the soft keyboard, with the window resizing for it.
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
                ToolUtils.hideKeyboard(mActivity.getApplicationContext(), mEtTel);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, not the popup: 0.5 while shown, back to 1 on
     * dismiss.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void show() {
        // The same instance is reused, so the previous number is cleared before each show.
        mEtTel.setText("");
        showAtLocation(mActivity.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnClickListener {
        void onClick(String tel);
    }
}
