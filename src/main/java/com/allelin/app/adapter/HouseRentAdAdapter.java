/*
 * Binds rental advert rows, loading each cover into mIvPic with Glide's default options, starting
 * from an empty list.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.rent.HouseRentEntity;

import java.util.ArrayList;

/**
 * {房产}首页 租房广告
 */
public class HouseRentAdAdapter extends BaseQuickAdapter<HouseRentEntity.AdEntity, BaseViewHolder> {

    public HouseRentAdAdapter() {
        super(R.layout.item_house_rent_ad, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseRentEntity.AdEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        // No size or crop options are applied, so the image is sized by Glide's defaults for the
        // target view.
        Glide.with(mContext).load(item.cover)
                .into(mIvPic);
    }
}
