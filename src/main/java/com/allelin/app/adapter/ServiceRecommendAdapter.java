/*
 * Binds recommended-service cells: each FuwuTuijianEntity shows its first cover image, decoded at
 * a fixed size and center-cropped, plus its title in an item_service_recommend cell.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.service.ServiceEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

/**
 * @describe 服务 推荐
 */

public class ServiceRecommendAdapter extends BaseQuickAdapter<ServiceEntity.FuwuTuijianEntity, BaseViewHolder> {
    /**
     * Pixel size for the cover decode, converted from 100 by 85 dp once in the constructor.
     */
    private int mWidth, mHeight;

    public ServiceRecommendAdapter(Context context) {
        super(R.layout.item_service_recommend, new ArrayList<>());
        mWidth = (int) DpUtils.dip2px(context, 100);
        mHeight = (int) DpUtils.dip2px(context, 85);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceEntity.FuwuTuijianEntity item) {
        ImageView imageView = helper.getView(R.id.mIvPic);

        RequestOptions options = new RequestOptions()
                .override(mWidth, mHeight)
                .centerCrop();
        // Glide resizes to the fixed size before cropping, so each cell loads a thumbnail rather
        // than the full image.
        Glide.with(mContext).load(item.cover.get(0)).apply(options).into(imageView);

        helper.setText(R.id.mTvTitle, item.title);
    }
}
