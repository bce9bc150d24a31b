/*
 * A category sidebar that highlights the one row whose adapter position equals mPosition, using a
 * visible line, blue text and a white background. changePosition moves the highlight and redraws
 * every row.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.mall.fresh.FreshHomeClassifyEntity;

import java.util.ArrayList;

public class FreshHomeClassifyAdapter extends BaseQuickAdapter<FreshHomeClassifyEntity.CateListEntity, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted before changePosition is ever called.
     */
    private int mPosition = 0;

    public FreshHomeClassifyAdapter() {
        super(R.layout.item_fresh_home_classify, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, FreshHomeClassifyEntity.CateListEntity item) {
        helper.setText(R.id.mTvClassifyName, item.title);
        if (mPosition == helper.getAdapterPosition()) {
            helper.setVisible(R.id.mViewLine, true);
            helper.setTextColor(R.id.mTvClassifyName, ContextCompat.getColor(mContext, R.color.colorBlue));
            helper.setBackgroundColor(R.id.mLayoutParent, ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            helper.setVisible(R.id.mViewLine, false);
            helper.setTextColor(R.id.mTvClassifyName, ContextCompat.getColor(mContext, R.color.colorTextDark));
            helper.setBackgroundColor(R.id.mLayoutParent, ContextCompat.getColor(mContext, R.color.colorTransparent));
        }
    }

    public void changePosition(int position) {
        mPosition = position;
        // A full refresh is used so that both the old and the new highlighted rows rebind.
        notifyDataSetChanged();
    }
}
