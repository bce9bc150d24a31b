/*
 * A FrameLayout that reports to one optional listener: create() after each drawing of its children
 * and destroy() when it leaves its window.
 */
package com.allelin.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可监听生命周期的FrameLayout
 */

public class FloatingFrameLayout extends FrameLayout {

    /**
     * One listener slot; setting a new listener replaces the old one, and null turns the callbacks
     * off.
     */
    private ViewLifeCycleListener mViewLifeCycleListener;

    public FloatingFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FloatingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FloatingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置生命周期监听
     */
    public void setViewLifeCycleListener(ViewLifeCycleListener l) {
        mViewLifeCycleListener = l;
    }

    /**
     * 当View被绘制时执行
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mViewLifeCycleListener != null) {
            // dispatchDraw runs on every redraw, so create() can fire many times while the view
            // stays attached and must tolerate repeats.
            mViewLifeCycleListener.create();
        }
    }

    /**
     * 当View从窗口移除时执行
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mViewLifeCycleListener != null) {
            // Runs after the parent's detach handling; if the view is attached again, create()
            // fires again on its next draw.
            mViewLifeCycleListener.destroy();
        }
    }



    /**
     * 生命周期接口
     */
    public interface ViewLifeCycleListener {

        void create();

        void destroy();
    }
}
