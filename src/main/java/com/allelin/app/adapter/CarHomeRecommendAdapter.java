/*
 * Binds the recommended cars on the car home page. Each shows a cover decoded at a fixed 110 by 80
 * dp and center-cropped, the title, and the price with 万 appended.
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
 * 汽车首页 推荐
 */
public class CarHomeRecommendAdapter extends BaseQuickAdapter<CarHomeEntity.TuijianEntity, BaseViewHolder> {

    public CarHomeRecommendAdapter() {
        super(R.layout.item_car_home_recommend, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, CarHomeEntity.TuijianEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        int width = (int) DpUtils.dip2px(mContext, 110);
        int height = (int) DpUtils.dip2px(mContext, 80);
        // Both sides are fixed, so a cover of any shape fills the same 110 by 80 dp box. The crop
        // cuts off whatever overflows that aspect ratio.
        RequestOptions options = new RequestOptions().override(width, height).centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);
        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvPrice, item.money + "万");
    }
}
