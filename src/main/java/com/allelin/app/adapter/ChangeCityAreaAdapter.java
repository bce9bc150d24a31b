/*
 * Shows each area of a city as a single title in an item_change_city_area row. The adapter has no
 * selection state and no child click targets of its own.
 */
package com.allelin.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.city.ChangeCityEntity;

import java.util.ArrayList;

/**
 * 切换城市 区域
 */
public class ChangeCityAreaAdapter extends BaseQuickAdapter<ChangeCityEntity.ListsEntity.AreaEntity, BaseViewHolder> {

    public ChangeCityAreaAdapter() {
        super(R.layout.item_change_city_area, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangeCityEntity.ListsEntity.AreaEntity item) {
        helper.setText(R.id.mTvArea, item.title);
    }
}
