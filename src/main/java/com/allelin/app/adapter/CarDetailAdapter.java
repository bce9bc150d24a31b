/*
 * Binds the car entries on the car detail screen as a center-cropped cover, a title and two
 * prices. Each price is shown as sent with 万 appended, so a money of 12.5 reads 12.5万 and a
 * new_money of 20 reads 新车价20万.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.car.detail.CarDetailEntity;

import java.util.ArrayList;

/**
 * 汽车详情 为你推荐/同款车型
 */
public class CarDetailAdapter extends BaseQuickAdapter<CarDetailEntity.ListEntity, BaseViewHolder> {

    public CarDetailAdapter() {
        super(R.layout.item_car_detail, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, CarDetailEntity.ListEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        Glide.with(mContext).load(item.cover).apply(new RequestOptions().centerCrop()).into(mIvPic);
        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvPrice, item.money + "万");
        helper.setText(R.id.mTvNewPrice, "新车价" + item.new_money + "万");
    }
}
