/*
 * Binds the case rows on a decoration detail screen. Each row loads item.cover into a
 * center-cropped 160 by 150 dp picture and shows the title plus mianji, huxing and money joined by
 * slashes.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.decorate.detail.DecorateDetailEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

public class DecorateDetailCaseAdapter extends BaseQuickAdapter<DecorateDetailEntity.CaseEntity, BaseViewHolder> {

    /**
     * Built once in the constructor and reused by every bind, because the target size depends only
     * on screen density.
     */
    private RequestOptions options;

    public DecorateDetailCaseAdapter(Context context) {
        super(R.layout.item_decorate_detail_case, new ArrayList<>());

        int width = (int) DpUtils.dip2px(context, 160);
        int height = (int) DpUtils.dip2px(context, 150);

        options = new RequestOptions()
                .centerCrop()
                .override(width, height);
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorateDetailEntity.CaseEntity item) {

        ImageView imageView = helper.getView(R.id.mIvPic);

        Glide.with(mContext)
                .load(item.cover)
                .apply(options)
                .into(imageView);

        helper.setText(R.id.mTvTitle, item.title);
        // The fields are concatenated as they are, so a null field shows as the text null between
        // the slashes.
        helper.setText(R.id.mTvContent, item.mianji + "/" + item.huxing + "/" + item.money);
    }

}
