/*
 * Shows release categories as labels with at most one highlighted entry. The row whose adapter
 * position equals mPosition gets a blue background with white text; every other row gets the
 * outlined drawable with blue text. changePosition stores a new index and redraws every row, which
 * clears the previous highlight.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.convenience.release.ConvenienceReleaseDataEntity;

import java.util.ArrayList;

public class ConvenienceReleaseCategoryAdapter
        extends BaseQuickAdapter<ConvenienceReleaseDataEntity.CategoryEntity, BaseViewHolder> {

    /**
     * -1 matches no adapter position, so nothing is highlighted until changePosition is called.
     */
    private int mPosition = -1;

    public ConvenienceReleaseCategoryAdapter() {
        super(R.layout.item_convenience_release_category, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ConvenienceReleaseDataEntity.CategoryEntity item) {

        helper.setText(R.id.mTvLabel, item.title);

        // The match is made by position rather than by item, so inserting or removing rows changes
        // which category is highlighted.
        if (this.mPosition == helper.getAdapterPosition()) {
            helper.setBackgroundColor(R.id.mTvLabel, ContextCompat.getColor(mContext, R.color.colorBlue));
            helper.setTextColor(R.id.mTvLabel, ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            helper.setBackgroundRes(R.id.mTvLabel, R.drawable.shape_education_type_bg);
            helper.setTextColor(R.id.mTvLabel, ContextCompat.getColor(mContext, R.color.colorBlue));
        }
    }

    public void changePosition(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

}
