package com.allelin.app.weight;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.allelin.app.R;

/**
 * A SwipeRefreshLayout whose startRefresh shows the spinner and also runs the refresh listener,
 * as a pull by the user would.
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener mRefreshListener;

    public BaseSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        mRefreshListener = listener;
    }

    public void startRefresh() {
        setRefreshing(true);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
    }
}
