/*
 * Binds house entries into rows of status text, a title joined to the fanghao value by a spaced
 * bar, and an address. Taps on a delete view go to the adapter's child-click listener.
 */
package com.allelin.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.door.house.myhouse.MyHouseEntity;

import java.util.ArrayList;

public class MyHouseAdapter extends BaseQuickAdapter<MyHouseEntity.YishenheEntity, BaseViewHolder> {

    public MyHouseAdapter() {
        super(R.layout.item_my_house, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, MyHouseEntity.YishenheEntity item) {
        helper.setText(R.id.mTvStatus, item.statusX);
        helper.setText(R.id.mTvHouseName, item.title + "  |  " + item.fanghao);
        helper.setText(R.id.mTvAddress, item.address);
        // Taps on mTvDelete reach the listener set through setOnItemChildClickListener, not the
        // row's item-click listener.
        helper.addOnClickListener(R.id.mTvDelete);
    }
}
