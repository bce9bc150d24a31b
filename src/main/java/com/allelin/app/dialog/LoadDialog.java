package com.allelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelin.app.R;

/**
 * Spinner dialog that rotates an image while shown, with an optional line of text. show starts the
 * repeating rotation after the window appears, and dismiss stops it. Failures inside show are
 * printed rather than thrown.
 */
public class LoadDialog extends Dialog {

    private ImageView mIvLoad;
    private TextView mTvLoad;
    private Animation mAnimation = null;

    public LoadDialog(@NonNull Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        initView(activity);
    }

    private void initView(Activity activity) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_load, null, false);
        setContentView(rootView);
        mIvLoad = (ImageView) rootView.findViewById(R.id.mIvLoad);
        mTvLoad = (TextView) rootView.findViewById(R.id.mTvLoad);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.load_dialog_rotaterepeat);
        // A linear interpolator keeps the rotation speed constant, with no easing at each repeat.
        mAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        setCancelable(cancelableOnTouchOutside);
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }

    public void setMessage(String text) {
        // Null or empty text hides the label instead of leaving a blank line.
        if (!TextUtils.isEmpty(text)) {
            mTvLoad.setText(text);
            mTvLoad.setVisibility(View.VISIBLE);
        } else {
            mTvLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // If super.show throws, the animation is never started and the exception is only printed.
        try {
            super.show();
            mIvLoad.startAnimation(mAnimation);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the animation stops the rotation, so the next show starts it fresh.
        mIvLoad.clearAnimation();
    }
}
