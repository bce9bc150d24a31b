/*
 * Supplies per-item spacing for a RecyclerView by filling the offsets Rect that getItemOffsets
 * receives, and picks one of three strategies from the layout manager's type: grid, staggered
 * grid, or anything else treated as a single column. The grid strategies split spacingLR across
 * columns so that each item gets the same total horizontal inset while the gaps between neighbours
 * stay spacingLR wide. spacingTB goes below each item and, in some cases, above the first row. The
 * constructor flags decide edge gaps, first-row top gaps and whether adapter position 0 is a
 * header that takes no space.
 */
package com.allelin.app.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

//GridLayoutManager类型的RecyclerView需要分别设置水平与垂直方向的间隔大小
public class ItemDividerGrid extends RecyclerView.ItemDecoration {
    /**
     * Horizontal gap in pixels; in grids it is shared between the right inset of one column and
     * the left inset of the next.
     */
    private int spacingLR;
    private int spacingTB;
    private boolean includeEdge;//是否加上头尾的间隔大小
    /**
     * Only read by the GridLayoutManager path, and only when includeEdge is also true.
     */
    private boolean isShowFirst = false;//是否显示第一行的间隔
    /**
     * When true, adapter position 0 gets no offsets and every later position is shifted down by
     * one before its column is worked out.
     */
    private boolean hasHead = false;//是否有头部VIEW

    public ItemDividerGrid(int spacingLR, int spacingTB, boolean includeEdge) {
        this.spacingLR = spacingLR;
        this.spacingTB = spacingTB;
        this.includeEdge = includeEdge;
    }

    public ItemDividerGrid(int spacingLR, int spacingTB, boolean includeEdge, boolean isShowFirst) {
        this.spacingLR = spacingLR;
        this.spacingTB = spacingTB;
        this.includeEdge = includeEdge;
        this.isShowFirst = isShowFirst;
    }

    public ItemDividerGrid(int spacingLR, int spacingTB, boolean includeEdge, boolean isShowFirst, boolean hasHead) {
        this.spacingLR = spacingLR;
        this.spacingTB = spacingTB;
        this.includeEdge = includeEdge;
        this.isShowFirst = isShowFirst;
        this.hasHead = hasHead;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any side left unset in the helpers keeps the zero that RecyclerView resets the rect to
        // before each call.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {//GridLayoutManager
            setGridLItemDecoration(outRect, view, parent);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {//StaggeredGridLayoutManager
            setStaggeredGridItemDecoration(outRect, view, parent);
        } else {//LinearLayoutManager
            setLItemDecoration(outRect, view, parent);
        }
    }

    private void setLItemDecoration(Rect outRect, View view, RecyclerView parent) {
        //由于每行都只有1个，所以左右都是spacingLR
        outRect.left = spacingLR;
        outRect.right = spacingLR;
        //第一个Item需要设置，其他不需要
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            // Top is only added to the first item; every other item gets its vertical gap from the
            // bottom inset of the item above it.
            outRect.top = spacingTB;
        }
        //由于除了第一个item其他都要设置，所以这里直接设置掉，然后上面再设置一下第一个就行了
        outRect.bottom = spacingTB;
    }

    private void setGridLItemDecoration(Rect outRect, View view, RecyclerView parent) {
        //获取item处于第几列，来计算左右偏移，从0开始计算
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);// item position值
        if (hasHead) {
            if (position == 0) {// header
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                // The header is removed from the count so that the first real item lands in column
                // 0.
                position = position - 1;
                int column = position % spanCount;//计算这个child 处于第几个列
                if (includeEdge) {//两边要显示间隔
                    // With spanCount 3 and spacingLR 30, left/right come out as 30/10, 20/20 and
                    // 10/30 for columns 0, 1 and 2: each item is inset 40 in total, and each inner
                    // gap is 10+20 = 30.
                    outRect.left = spacingLR - column * spacingLR / spanCount;//第一列为spacingLR，最后一列为spacingLR / spanCount
                    outRect.right = (column + 1) * spacingLR / spanCount;//第一列为spacingLR / spanCount,最后一列为 spacingLR
                    // position now counts from the first non-header item, so the first row is the
                    // first spanCount items after the header.
                    if (position < spanCount && isShowFirst) {//是否处于第一行
                        //这里是顶部的间隔
                        outRect.top = spacingTB;
                    }
                } else {//两边不需要显示间隔
                    // With spanCount 3 and spacingLR 30, left/right come out as 0/20, 10/10 and
                    // 20/0: each item loses 20, each inner gap is 20+10 = 30, and nothing is added
                    // at the outer edges. Integer division can drop a pixel when spacingLR is not
                    // a multiple of spanCount.
                    outRect.left = column * spacingLR / spanCount;//第一列为0，最后一列为spacingLR*(spanCount-1)/spanCount
                    outRect.right = spacingLR - (column + 1) * spacingLR / spanCount;//第一列为spacingLR*(spanCount-1)/spanCount,最后一列为:0
                }
                //其他都是设置最下面的间隔
                outRect.bottom = spacingTB;
            }
        } else {
            // Same arithmetic as the header branch, using the raw adapter position.
            int column = position % spanCount;//计算这个child 处于第几个列
            if (includeEdge) {//两边要显示间隔
                outRect.left = spacingLR - column * spacingLR / spanCount;//第一列为spacingLR，最后一列为spacingLR / spanCount
                outRect.right = (column + 1) * spacingLR / spanCount;//第一列为spacingLR / spanCount,最后一列为 spacingLR
                if (position < spanCount && isShowFirst) {//是否处于第一行
                    //这里是顶部的间隔
                    outRect.top = spacingTB;
                }
            } else {//两边不需要显示间隔
                outRect.left = column * spacingLR / spanCount;//第一列为0，最后一列为spacingLR*(spanCount-1)/spanCount
                outRect.right = spacingLR - (column + 1) * spacingLR / spanCount;//第一列为spacingLR*(spanCount-1)/spanCount,最后一列为:0
            }
            //其他都是设置最下面的间隔
            outRect.bottom = spacingTB;
        }
    }

    private void setStaggeredGridItemDecoration(Rect outRect, View view, RecyclerView parent) {
        //瀑布类型的0-spanCount之间各有一个间隔
        int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();//item 所在的span索引
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;//计算这个child 处于第几个列
        if (includeEdge) {//两边要显示间隔
            outRect.left = spacingLR - column * spacingLR / spanCount;//第一列为spacingLR，最后一列为spacingLR / spanCount
            outRect.right = (column + 1) * spacingLR / spanCount;//第一列为spacingLR / spanCount,最后一列为 spacingLR
            // Unlike the grid path, isShowFirst is not consulted: with includeEdge, the first
            // spanCount adapter positions always get a top gap.
            if (parent.getChildAdapterPosition(view) < spanCount) {
                //这里是顶部的间隔
                outRect.top = spacingTB;
            }
        } else {//两边不需要显示间隔
            outRect.left = column * spacingLR / spanCount;//第一列为0，最后一列为spacingLR*(spanCount-1)/spanCount
            outRect.right = spacingLR - (column + 1) * spacingLR / spanCount;//第一列为spacingLR*(spanCount-1)/spanCount,最后一列为:0
            outRect.top = 0;
        }
        //其他都是设置最下面的间隔
        outRect.bottom = spacingTB;
    }
}
