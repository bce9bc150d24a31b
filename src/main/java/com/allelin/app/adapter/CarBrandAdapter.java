/*
 * Fills each item_car_brand row with the brand title and the brand logo, which Glide loads with no
 * transformation. The list starts empty and is filled later through the adapter's data methods.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.car.brand.CarBrandEntity;

import java.util.ArrayList;

/**
 * 汽车品牌
 */
public class CarBrandAdapter extends BaseQuickAdapter<CarBrandEntity.ListEntity, BaseViewHolder> {

    public CarBrandAdapter() {
        super(R.layout.item_car_brand, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, CarBrandEntity.ListEntity item) {
        ImageView mIvLogo = helper.getView(R.id.mIvLogo);
        Glide.with(mContext).load(item.logo).into(mIvLogo);
        helper.setText(R.id.mTvTitle, item.title);
    }
}
