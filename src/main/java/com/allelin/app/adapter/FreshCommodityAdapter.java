/*
 * Registers the fresh commodity row layout for a list of strings; convert binds nothing, so every
 * row shows the layout as inflated.
 */
package com.allelin.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;

import java.util.ArrayList;

/**
 * 生鲜商品Adapter
 */
public class FreshCommodityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FreshCommodityAdapter() {
        super(R.layout.item_fresh_commodity, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }

}
