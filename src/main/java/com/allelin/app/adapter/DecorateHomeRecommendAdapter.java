/*
 * Binds recommended decoration services as cards. Each card loads the first cover center-cropped
 * at 100 by 85 dp and shows the item's title.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.decorate.home.DecorateHomeEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

public class DecorateHomeRecommendAdapter extends BaseQuickAdapter<DecorateHomeEntity.FuwuTuijianEntity, BaseViewHolder> {

    /**
     * Target size is computed once in the constructor, since it depends only on density.
     */
    private int mWidth;
    private int mHeight;

    public DecorateHomeRecommendAdapter(Context context) {
        super(R.layout.item_decorate_home_recommend, new ArrayList<>());

        mWidth = (int) DpUtils.dip2px(context, 100);
        mHeight = (int) DpUtils.dip2px(context, 85);
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorateHomeEntity.FuwuTuijianEntity item) {

        ImageView ivPic = helper.getView(R.id.mIvPic);

        RequestOptions options = new RequestOptions()
                .override(mWidth, mHeight)
                .centerCrop();
        // cover.get(0) is read without a check, so every item must carry a non-null cover list
        // with at least one entry.
        Glide.with(mContext)
                .load(item.cover.get(0))
                .apply(options)
                .into(ivPic);

        helper.setText(R.id.mTvTitle, item.title);
    }

}
