/*
 * A horizontal picker that draws each door entry as an icon with its title, three slots across the
 * width, centred on the selected position. A GestureDetector turns drags into mOffset, a pixel
 * shift applied to all items, and turns taps into a selection or a click. When the finger lifts,
 * onTouchEvent converts the accumulated offset into a new selected position and resets the offset.
 * setData replaces the list and clamps the selection to it.
 */
package com.allelin.app.weight.scrollPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.allelin.app.R;
import com.allelin.app.ui.door.DoorHomeEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of doors that scrolls sideways. The door in the middle is the selected one and shows the
 * bright picture; a tap on it clicks the view, a tap on another door selects that one.
 */
public class BitmapScrollPicker extends View {

    private List<DoorHomeEntity.DoorListEntity> mData = new ArrayList<>();
    /**
     * An index into mData. With an empty list, setData clamps it to 0, which points at no item.
     */
    private int mSelectedPosition = 0;
    /**
     * How many pixels the row is dragged to the right during a gesture; it is reset to 0 when each
     * gesture ends.
     */
    private float mOffset = 0;
    private final Bitmap mBitmapSelected;
    private final Bitmap mBitmapNormal;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapSelected = BitmapFactory.decodeResource(getResources(), R.drawable.icon_open_door_true);
        mBitmapNormal = BitmapFactory.decodeResource(getResources(), R.drawable.icon_open_door_false);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DpUtils.dip2px(context, 14));
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown must return true for the detector to report the later scroll and tap
                // events of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the new x, so dragging to the right increases
                // the offset.
                mOffset -= distanceX;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Finds the tapped slot relative to the centre. With a width of 900 the slots are
                // 300 px, and a tap at x=780 gives (780-450)/300 = 1.1, which rounds to the next
                // item.
                int index = mSelectedPosition + Math.round((e.getX() - getWidth() / 2f) / getItemWidth());
                if (index == mSelectedPosition) {
                    // A tap on the selected door goes through performClick, so the view's
                    // OnClickListener runs.
                    performClick();
                } else if (index >= 0 && index < mData.size()) {
                    mSelectedPosition = index;
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setData(List<DoorHomeEntity.DoorListEntity> data) {
        mData = data;
        mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, data.size() - 1));
        invalidate();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    private float getItemWidth() {
        return getWidth() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Snaps to the door nearest the middle once the finger is lifted.
            int index = mSelectedPosition - Math.round(mOffset / getItemWidth());
            // An offset of 300 px with 300 px slots gives index-1, the previous door. The clamp
            // keeps a drag past either end on the first or last door.
            mSelectedPosition = Math.max(0, Math.min(index, mData.size() - 1));
            mOffset = 0;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemWidth = getItemWidth();
        float textHeight = mPaint.getTextSize() * 2;
        // The icon's side is 60% of the smaller of the slot width and the height left after
        // reserving two text sizes for the title.
        float size = Math.min(itemWidth, getHeight() - textHeight) * 0.6f;
        float top = (getHeight() - textHeight - size) / 2;
        for (int i = 0; i < mData.size(); i++) {
            float centerX = getWidth() / 2f + (i - mSelectedPosition) * itemWidth + mOffset;
            // Items more than one slot outside the view are skipped.
            if (centerX < -itemWidth || centerX > getWidth() + itemWidth) {
                continue;
            }
            Bitmap bitmap = i == mSelectedPosition ? mBitmapSelected : mBitmapNormal;
            canvas.drawBitmap(bitmap, null, new RectF(centerX - size / 2, top, centerX + size / 2, top + size), mPaint);
            String title = mData.get(i).title;
            // The title's baseline sits three quarters of the text band below the icon; a null
            // title is drawn as an empty string.
            canvas.drawText(title == null ? "" : title, centerX, top + size + textHeight * 0.75f, mPaint);
        }
    }
}
