/*
 * Binds the main car list rows. Each row shows a center-cropped cover, the title, the year and
 * mileage split by a bar, and the price and new-car price with 万 appended.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.car.CarHomeEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

/**
 * 汽车列表
 */
public class CarHomeAdapter extends BaseQuickAdapter<CarHomeEntity.ListEntity, BaseViewHolder> {

    public CarHomeAdapter() {
        super(R.layout.item_car_home, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, CarHomeEntity.ListEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        int width = (int) DpUtils.dip2px(mContext, 110);
        // Calling override with one value asks Glide for a square. The cover is therefore decoded
        // at 110 dp on both sides before the center crop fills the view.
        RequestOptions options = new RequestOptions().override(width).centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);
        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvContent, item.year + "  |  " + item.licheng);
        helper.setText(R.id.mTvPrice, item.money + "万");
        helper.setText(R.id.mTvNewPrice, "新车价" + item.new_money + "万");
    }
}
