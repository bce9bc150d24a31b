/*
 * A NestedScrollView whose touch scrolling can be turned off and on at runtime.
 */
package com.allelin.app.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import timber.log.Timber;

public class NestedCanScrollView extends NestedScrollView {


    /**
     * Starts true, so the view scrolls until setScrollingEnabled(false) is called.
     */
    private boolean scrollable = true;

    public NestedCanScrollView(@NonNull Context context) {
        super(context);
    }

    public NestedCanScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedCanScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, the parent is skipped and false is returned, so this view neither
        // scrolls nor consumes the touch.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, the gesture is never intercepted and stays with the child views.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollable = enabled;
        // Logs every change at error level.
        Timber.e("scrollable---------->"+scrollable);
    }
}
