/*
 * Binds navigation tab titles into a list and colors at most one of them blue: the tab whose
 * adapter position equals the stored selection. Every other tab uses the dark text color. Callers
 * move the highlight with changeNvaPosition, which rebinds every row.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.mall.classify.MallClassifyEntity;

import java.util.ArrayList;

public class MallClassifyNvaAdapter extends BaseQuickAdapter<MallClassifyEntity.ResNavEntity, BaseViewHolder> {

    /**
     * The value -1 matches no adapter position, so no tab is highlighted until changeNvaPosition
     * is first called.
     */
    private int mPosition = -1;

    public MallClassifyNvaAdapter() {
        super(R.layout.item_mall_classify_nva, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, MallClassifyEntity.ResNavEntity item) {
        helper.setText(R.id.mTvTabName, item.title);

        if (mPosition == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.mTvTabName, ContextCompat.getColor(mContext, R.color.colorBlue));
        } else {
            helper.setTextColor(R.id.mTvTabName, ContextCompat.getColor(mContext, R.color.colorTextDark));
        }
    }

    public void changeNvaPosition(int position) {
        mPosition = position;
        // A full refresh rebinds both the previously highlighted row and the new one, so the old
        // row loses its blue color.
        notifyDataSetChanged();
    }
}
