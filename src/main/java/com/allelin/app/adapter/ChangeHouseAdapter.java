/*
 * Shows each residential compound the user can switch to as one title row. Taps are left to the
 * host's item click listener.
 */
package com.allelin.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.door.house.change.ChangeHouseEntity;

import java.util.ArrayList;

/**
 * 切换小区
 */
public class ChangeHouseAdapter extends BaseQuickAdapter<ChangeHouseEntity.ListsEntity, BaseViewHolder> {

    public ChangeHouseAdapter() {
        super(R.layout.item_change_house, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangeHouseEntity.ListsEntity item) {
        helper.setText(R.id.mTvTitle, item.title);
    }
}
