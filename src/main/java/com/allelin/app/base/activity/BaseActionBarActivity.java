/*
 * Activity base that swaps the support action bar's title and home display for an inflated custom
 * view, and offers chainable setters for its title, a left back button and a right text button.
 * createActionBar must run before the setters. It inflates the view once and caches the title,
 * left and right widgets. Each setter does nothing while the widget it checks is still null.
 * setActionBarView installs a caller-supplied view instead and does not touch the cached widgets,
 * so the setters keep targeting the earlier view, if there is one.
 */
package com.allelin.app.base.activity;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelin.app.R;

public class BaseActionBarActivity extends BaseActivity {

    private ActionBar mActionBar = null;
    private View mActionBarView = null;
    private TextView mTitleText = null;

    private ImageView mIvLeft = null;
    private FrameLayout mLayoutLeft = null;
    private FrameLayout mLayoutRight = null;
    private TextView mTvRight = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Safe to call more than once: after a successful first call mActionBar is set and inflation
     * is skipped. If the activity has no support action bar, mActionBar stays null, so each call
     * retries and the setters remain no-ops.
     */
    public BaseActionBarActivity createActionBar() {
        if (mActionBar == null) {
            initActionBar();
        }
        return this;
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            // Inflated without a parent, so the bar's size comes from the ActionBar.LayoutParams
            // passed next and not from the layout's root attributes.
            View view = getLayoutInflater().inflate(R.layout.view_action_bar, null, false);
            mActionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            // Zero elevation removes the shadow drawn under the bar.
            mActionBar.setElevation(0);
            mActionBarView = view;

            mTitleText = (TextView) view.findViewById(R.id.titleText);

            mIvLeft = (ImageView) view.findViewById(R.id.mIvLeft);
            mLayoutLeft = (FrameLayout) view.findViewById(R.id.mLayoutLeft);

            mTvRight = (TextView) view.findViewById(R.id.mTvRight);
            mLayoutRight = (FrameLayout) view.findViewById(R.id.mLayoutRight);
        }
    }

    /**
     * Applies the same display flags as initActionBar, but the fields stay bound to whatever
     * createActionBar inflated, so the title and button setters do not affect this view.
     */
    public void setActionBarView(View view) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            actionBar.setElevation(0);
        }
    }

    /**
     * Resolves the resource and delegates; getString throws if the id does not exist.
     */
    public BaseActionBarActivity setTitleContent(@StringRes int stringRes) {
        return setTitleContent(getString(stringRes));
    }

    public BaseActionBarActivity setTitleContent(CharSequence charSequence) {
        if (mTitleText != null) {
            mTitleText.setText(charSequence);
            // The title is made visible on every set, whatever visibility it had before.
            mTitleText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BaseActionBarActivity setTitleContentColor(@ColorRes int colorRes) {
        if (mTitleText != null) {
            mTitleText.setTextColor(getColorRes(colorRes));
        }
        return this;
    }

    /**
     * Only mIvLeft is checked, and the click listener goes on the enclosing left frame, so the
     * whole frame area closes the activity through finish.
     */
    public BaseActionBarActivity setLeftBack() {
        if (mIvLeft != null) {
            mIvLeft.setVisibility(View.VISIBLE);
            mIvLeft.setImageResource(R.drawable.icon_back_come);
            mLayoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return this;
    }


    /**
     * Text and click handling are set separately: this overload sets the label and makes it
     * visible.
     */
    public BaseActionBarActivity setRightBtn(CharSequence charSequence) {
        if (mTvRight != null) {
            mTvRight.setText(charSequence);
            mTvRight.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The listener goes on the right frame rather than the text view and does not change
     * visibility, so pair it with the text overload.
     */
    public BaseActionBarActivity setRightBtn(View.OnClickListener onClickListener) {
        if (mLayoutRight != null) {
            mLayoutRight.setOnClickListener(onClickListener);
        }
        return this;
    }


}
