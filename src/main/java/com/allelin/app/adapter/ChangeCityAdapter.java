/*
 * Lists cities for the city switcher and colours one row blue: the row whose adapter position
 * equals mPosition. Every other row is dark. setChangePosition moves the mark.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.city.ChangeCityEntity;

import java.util.ArrayList;

/**
 * 切换城市 城市
 */
public class ChangeCityAdapter extends BaseQuickAdapter<ChangeCityEntity.ListsEntity, BaseViewHolder> {

    /**
     * The first city's areas are shown when the list loads, so it starts marked.
     */
    private int mPosition = 0;

    public ChangeCityAdapter() {
        super(R.layout.item_change_city, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangeCityEntity.ListsEntity item) {
        helper.setText(R.id.mTvCity, item.title);
        if (mPosition == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.mTvCity, ContextCompat.getColor(mContext, R.color.colorBlue));
        } else {
            helper.setTextColor(R.id.mTvCity, ContextCompat.getColor(mContext, R.color.colorTextDark));
        }
    }

    public void setChangePosition(int position) {
        mPosition = position;
        // This rebinds every row, not just the two that changed. That way the old row turns dark
        // again and the new one turns blue.
        notifyDataSetChanged();
    }
}
