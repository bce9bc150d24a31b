/*
 * Binds service entries for a second-hand house home screen. Each cell loads the logo into mIvLogo
 * and puts the title in mTvLogo; the list starts empty.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.ArrayList;

/**
 * {房产} 二手房首页 服务
 */
public class HouseUsedServiceAdapter extends BaseQuickAdapter<ClassifyEntity, BaseViewHolder> {

    public HouseUsedServiceAdapter() {
        super(R.layout.item_house_used_service, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyEntity item) {
        ImageView mIvLogo = helper.getView(R.id.mIvLogo);
        // The logo is loaded with Glide's defaults; no size or crop options are applied.
        Glide.with(mContext).load(item.logo).into(mIvLogo);
        helper.setText(R.id.mTvLogo, item.title);
    }
}
