/*
 * A FrameLayout that forces itself square and clips its children to the inscribed circle, used to
 * host a CameraPreview. setCameraPreview only stores the preview. startView adds it as a full-size
 * child, and onSizeChanged posts startView after each size change. release removes all children
 * and forgets the preview.
 */
package com.allelin.app.weight.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * description: 圆形相机预览容器，宽高相等，子控件按圆形裁剪
 * The preview set by setCameraPreview is added once the layout has its size; later calls to
 * startView add it right away.
 */
public class CircleCameraLayout extends FrameLayout {

    private final Path mClipPath = new Path();
    private CameraPreview mCameraPreview = null;

    public CircleCameraLayout(@NonNull Context context) {
        super(context);
    }

    public CircleCameraLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCameraLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCameraPreview(CameraPreview cameraPreview) {
        mCameraPreview = cameraPreview;
    }

    /**
     * 显示预览
     */
    public void startView() {
        // The getParent check stops repeated calls from adding the same view twice, which addView
        // would reject with an exception.
        if (mCameraPreview != null && mCameraPreview.getParent() == null) {
            addView(mCameraPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 释放预览
     */
    public void release() {
        removeAllViews();
        mCameraPreview = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the height follows the width.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY forces both sides to the width, so a 300 px wide spec yields a 300×300 layout.
        int squareSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        // The circle uses the smaller side, so it still fits if w and h ever differ.
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Added after this layout pass, not during it.
        post(new Runnable() {
            @Override
            public void run() {
                startView();
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        // The clip applies only to the children. save and restoreToCount keep it from affecting
        // later drawing on the same canvas.
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
