/*
 * Binds adviser rows for a new house detail screen, starting from an empty list. Each row shows a
 * circular avatar loaded from cover and the adviser name.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.detail.new_house.HouseNewDetailEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

/**
 * {房产}新房详情 置业顾问
 */
public class HouseNewDetailAdviserAdapter extends BaseQuickAdapter<HouseNewDetailEntity.GuwenListEntity, BaseViewHolder> {

    public HouseNewDetailAdviserAdapter() {
        super(R.layout.item_house_new_detail_adviser, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseNewDetailEntity.GuwenListEntity item) {
        ImageView mIvAvatar = helper.getView(R.id.mIvAvatar);
        // The avatar is requested as a square whose side is the DpUtils.dip2px result for 50, then
        // circle-cropped so it fits the round avatar slot.
        RequestOptions options = new RequestOptions()
                .override((int) DpUtils.dip2px(mContext, 50))
                .circleCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvAvatar);
        // 昵称
        helper.setText(R.id.mTvName, item.name);
    }
}
