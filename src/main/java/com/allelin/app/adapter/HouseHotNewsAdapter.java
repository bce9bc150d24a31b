/*
 * Binds hot topic rows, one title per HotNewsEntity, starting from an empty list.
 */
package com.allelin.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.HouseEntity;

import java.util.ArrayList;

/**
 * {房产}首页 话题
 */
public class HouseHotNewsAdapter extends BaseQuickAdapter<HouseEntity.HotNewsEntity, BaseViewHolder> {

    public HouseHotNewsAdapter() {
        super(R.layout.item_house_hot_news, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseEntity.HotNewsEntity item) {
        // Only the title is bound, and it is set on every bind, so recycled rows need no reset.
        helper.setText(R.id.mTvNewContent, item.title);
    }
}
