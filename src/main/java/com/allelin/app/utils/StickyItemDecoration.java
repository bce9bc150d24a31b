/*
 * A RecyclerView decoration that reserves a header strip above the first row of each group and
 * paints group titles over the list. The callback gives a group id for each adapter position, and
 * a row starts a group when its id differs from the row before it. getItemOffsets makes room for
 * the strip. onDrawOver runs after the rows are drawn and paints one header for each distinct
 * group among the visible children. The topmost header is pinned to the top of the list and is
 * pushed up when the next group arrives.
 */
package com.allelin.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allelin.app.R;

/**
 * Puts a title bar above the first row of every group and keeps the current group's title pinned
 * to the top of the list. Groups are told apart by the callback's group id.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    public interface DecorationCallback {
        long getGroupId(int position);

        String getGroupFirstLine(int position);
    }

    private final DecorationCallback mCallback;
    private final int mHeaderHeight;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickyItemDecoration(Context context, DecorationCallback callback) {
        mCallback = callback;
        mHeaderHeight = (int) DpUtils.dip2px(context, 28);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.colorBackground));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.colorTextGray));
        mTextPaint.setTextSize(DpUtils.dip2px(context, 13));
    }

    /**
     * Position 0 always starts a group. Later positions compare their id with the previous row's
     * id, so a group split by another group gets a header for each run.
     */
    private boolean isFirstInGroup(int position) {
        return position == 0 || mCallback.getGroupId(position - 1) != mCallback.getGroupId(position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // NO_POSITION comes back for views that are being removed, and those get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = mHeaderHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemCount = state.getItemCount();
        // Children are walked from top to bottom and rows with the same id as the last header are
        // skipped, so each group gets a header only at its first visible row.
        long lastGroupId = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            long groupId = mCallback.getGroupId(position);
            if (groupId == lastGroupId) {
                continue;
            }
            lastGroupId = groupId;
            // The first visible row's title sticks to the top until the next group pushes it up.
            int bottom = Math.max(mHeaderHeight, child.getTop());
            // The header is pushed up only when the next row belongs to another group. With an 84
            // px header and a last-of-group row whose bottom is at 50, the strip is drawn from -34
            // to 50.
            if (position + 1 < itemCount && mCallback.getGroupId(position + 1) != groupId && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            c.drawRect(parent.getPaddingLeft(), bottom - mHeaderHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBackgroundPaint);
            // The title is indented by half a header height, and its baseline sits a third of a
            // header above the bottom of the strip.
            c.drawText(mCallback.getGroupFirstLine(position), parent.getPaddingLeft() + mHeaderHeight / 2f,
                    bottom - mHeaderHeight / 3f, mTextPaint);
        }
    }
}
