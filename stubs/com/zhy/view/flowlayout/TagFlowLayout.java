// Stand-in for FlowLayout's TagFlowLayout: a FlowLayout filled from a TagAdapter; a click on a tag
// selects or unselects it and reports the selected positions to the OnSelectListener. With the
// layout attribute max_select="1" a new choice replaces the old one.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.allelin.app.R;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    /**
     * The selection lives only in this set and the views; unlike the library's TagFlowLayout, this
     * stub does not save it in onSaveInstanceState, so it is lost when the view is recreated.
     */
    private Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private int mMaxSelect = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        mMaxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Replaces all tags with the adapter's; nothing is selected afterwards. Each tag view sits in
     * its own small frame, spaced a few dp from its neighbours.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        mSelectedView.clear();
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            if (tagView.getLayoutParams() == null) {
                tagView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            FrameLayout tagContainer = new FrameLayout(getContext());
            tagContainer.addView(tagView);
            final int position = i;
            tagContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(v, position);
                }
            });
            MarginLayoutParams lp = new MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every container gets fixed 5dp margins here, while the library's TagFlowLayout gives
            // the container the tag view's own layout params when the tag view has some, and uses
            // 5dp margins only otherwise.
            lp.setMargins(margin, margin, margin, margin);
            addView(tagContainer, lp);
        }
    }

    private void toggleSelect(View tagContainer, int position) {
        boolean selected = !tagContainer.isSelected();
        if (selected && mMaxSelect == 1 && !mSelectedView.isEmpty()) {
            int old = mSelectedView.iterator().next();
            mSelectedView.clear();
            getChildAt(old).setSelected(false);
        } else if (selected && mMaxSelect > 0 && mSelectedView.size() >= mMaxSelect) {
            return;
        }
        if (selected) {
            mSelectedView.add(position);
        } else {
            mSelectedView.remove(position);
        }
        tagContainer.setSelected(selected);
        View tagView = ((ViewGroup) tagContainer).getChildAt(0);
        if (tagView instanceof Checkable) {
            ((Checkable) tagView).setChecked(selected);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }
}
