/*
 * A vertical index bar that draws A to Z in equal slots and turns touches into letter callbacks.
 * onTouchEvent maps the height of the touch to a slot and reports a letter only when the slot
 * changes. It calls noTouchLetter when the gesture ends. mChoose holds the last reported slot
 * between events.
 */
package com.allelin.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allelin.app.R;
import com.allelin.app.utils.DpUtils;

/**
 * The letters A to Z in a column; touching one reports it, lifting the finger reports that too.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);

        void noTouchLetter();
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    /**
     * -1 means no letter has been reported in the current gesture, so the first touch always
     * reports one.
     */
    private int mChoose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(DpUtils.dip2px(context, 11));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorTextDark));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits a quarter slot above the bottom of its slot: on a 520 px view the
            // slots are 20 px, so A is drawn at y=15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches above or below the bar clamp to A or Z. On a 520 px view, y=130 gives 130/520*26
        // = 6.5, so slot 6, which is G.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mListener != null) {
                mListener.noTouchLetter();
            }
        } else if (index != mChoose) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Every event is consumed so that the bar keeps receiving the move and up events of the
        // gesture.
        return true;
    }
}
