/*
 * Binds floor plan rows for a new house detail screen. Each row shows a centre-cropped picture, a
 * title joined from huxing and mianji, the money text, and a status label shown only when
 * xiaoshou_status has text.
 */
package com.allelin.app.adapter;

import android.text.TextUtils;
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
 * {房产}新房详情 户型
 */
public class HouseNewDetailHuxingAdapter extends BaseQuickAdapter<HouseNewDetailEntity.HuxingEntity, BaseViewHolder> {

    public HouseNewDetailHuxingAdapter() {
        super(R.layout.item_house_new_detail_huxing, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseNewDetailEntity.HuxingEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        // The single override value makes a square request, with the DpUtils.dip2px result for 104
        // as the side.
        RequestOptions options = new RequestOptions()
                .override((int) DpUtils.dip2px(mContext, 104))
                .centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);
        // 户型 面积
        helper.setText(R.id.mTvTitle, item.huxing + "  " + item.mianji);
        // 在售
        helper.setText(R.id.mTvIsSell, item.money);
        // 标签
        helper.setGone(R.id.mTvLabel1, false);
        // The label is hidden just above before this check, so a recycled row whose earlier item
        // had a status shows none now; it is shown again only for a non-empty xiaoshou_status.
        if (!TextUtils.isEmpty(item.xiaoshou_status)) {
            helper.setGone(R.id.mTvLabel1, true);
            helper.setText(R.id.mTvLabel1, item.xiaoshou_status);
        }
    }
}
