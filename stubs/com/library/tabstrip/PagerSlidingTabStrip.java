// Stand-in for PagerSlidingTabStrip: one tab per ViewPager page (its page title), a tap on a tab
// shows that page, the current tab's text has the selected colour and an indicator line under the
// tabs slides along while the pages scroll.
package com.library.tabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike PagerSlidingTabStrip, which is a HorizontalScrollView that can scroll its tabs, this stub
 * is a plain LinearLayout that gives every tab an equal share of its width (weight 1), so with
 * many pages the tabs only get narrower and none scroll out of view.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private ViewPager mPager;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF333333;
    /**
     * true: the indicator is as wide as the tab's text; false: as wide as the tab.
     */
    private boolean mIndicatorInFollower;
    private int mScrollPosition;
    private float mScrollOffset;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(final ViewPager pager) {
        mPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScrollPosition = position;
                mScrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors();
            }
        });
        mScrollPosition = pager.getCurrentItem();
        mScrollOffset = 0;
        updateTabColors();
    }

    public void setIndicatorinFollower(boolean indicatorInFollower) {
        mIndicatorInFollower = indicatorInFollower;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabColors();
    }

    private void updateTabColors() {
        int current = mPager == null ? -1 : mPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScrollPosition >= getChildCount()) {
            return;
        }
        float left = indicatorLeft(mScrollPosition);
        float right = indicatorRight(mScrollPosition);
        if (mScrollOffset > 0 && mScrollPosition + 1 < getChildCount()) {
            left += (indicatorLeft(mScrollPosition + 1) - left) * mScrollOffset;
            right += (indicatorRight(mScrollPosition + 1) - right) * mScrollOffset;
        }
        mIndicatorPaint.setColor(mSelectedTextColor);
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private float indicatorLeft(int position) {
        TextView tab = (TextView) getChildAt(position);
        if (mIndicatorInFollower) {
            return (tab.getLeft() + tab.getRight() - textWidth(tab)) / 2;
        }
        return tab.getLeft();
    }

    private float indicatorRight(int position) {
        TextView tab = (TextView) getChildAt(position);
        if (mIndicatorInFollower) {
            return (tab.getLeft() + tab.getRight() + textWidth(tab)) / 2;
        }
        return tab.getRight();
    }

    private float textWidth(TextView tab) {
        return tab.getPaint().measureText(tab.getText().toString());
    }
}
